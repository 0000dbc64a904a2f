package app.dialog;

/**
 * A zodiac sign with its first and last day as "dd-MM-yyyy".
 */
public class ZodiacSign {
    private String name;
    /**
     * These are text in "dd-MM-yyyy", which sorts by day first. Comparing them as strings
     * therefore does not give date order.
     */
    private String startDate;
    private String endDate;

    public ZodiacSign() {
    }

    public String getName() {return name;}
    public String getStartDate() {return startDate;}
    public String getEndDate() {return endDate;}

    public void setName(String name) {this.name = name;}
    public void setStartDate(String startDate) {this.startDate = startDate;}
    public void setEndDate(String endDate) {this.endDate = endDate;}
}
