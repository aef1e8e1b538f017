/*
 * Holds one country record: two code strings, two name strings and an int prefix, read and written
 * through plain accessors, with toString showing ar_country followed by the prefix.
 */
package methods;

public class Data_countries
{
    String ISO2;
    String ar_country;
    String ISO3;
    String en_country;

    int prefix;

    public void setEn_country(String en_country) {
        this.en_country = en_country;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public int getPrefix() {
        return prefix;
    }

    public String getEn_country() {
        return en_country;
    }

    public void setISO2(String ISO2) {
        this.ISO2 = ISO2;
    }

    public String getISO2() {
        return ISO2;
    }

    public void setAr_country(String ar_country) {
        this.ar_country = ar_country;
    }

    public void setISO3(String ISO3) {
        this.ISO3 = ISO3;
    }

    public String getAr_country() {
        return ar_country;
    }

    public String getISO3() {
        return ISO3;
    }

    @Override
    public String toString() {
        // With ar_country "X" and prefix 44 this yields "X  +44". A prefix that was never set
        // prints as 0.
        return ar_country+"  +"+prefix;
    }

}
