// Stand-in for JDAddressSelector's chihane.jdaddressselector.model.County.
package chihane.jdaddressselector.model;

public class County {
	public int id;
	public String name;
}
