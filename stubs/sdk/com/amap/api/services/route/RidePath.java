// Stand-in for the AMap search SDK's com.amap.api.services.route.RidePath: a ride route as a list of steps.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RidePath {
	private final List<RideStep> steps = new ArrayList<RideStep>();

	public List<RideStep> getSteps() {
		return steps;
	}
}
