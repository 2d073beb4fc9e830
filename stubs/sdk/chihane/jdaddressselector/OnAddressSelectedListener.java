// Stand-in for JDAddressSelector's chihane.jdaddressselector.OnAddressSelectedListener.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
	void onAddressSelected(Province province, City city, County county, Street street);
}
