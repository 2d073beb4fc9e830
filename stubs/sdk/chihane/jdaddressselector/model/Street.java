// Stand-in for JDAddressSelector's chihane.jdaddressselector.model.Street.
package chihane.jdaddressselector.model;

public class Street {
	public int id;
	public String name;
}
