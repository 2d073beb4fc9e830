/*
 * A district region; it adds nothing to BaseRegionModel.
 */
package com.dormenex.client.bean;

public class DistrictModel extends BaseRegionModel {
}
