/*
 * Plain holder for one operator: its id, name and country, set after the empty constructor.
 */
package methods;

public class Data_Operator {

    int id;
    private String name;
    private String country;

    public Data_Operator() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Only the name is returned, so a widget that renders items through toString, such as an
     * ArrayAdapter, shows operator names. A name never set gives null.
     */
    @Override
    public String toString() {
        return name;
    }
}
