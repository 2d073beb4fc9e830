// Stand-in for the AMap search SDK's com.amap.api.services.route.WalkRouteResult (no caller asks for one).
package com.amap.api.services.route;

public class WalkRouteResult {
}
