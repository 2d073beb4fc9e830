// Stand-in for JDAddressSelector's chihane.jdaddressselector.model.City.
package chihane.jdaddressselector.model;

public class City {
	public int id;
	public String name;
}
