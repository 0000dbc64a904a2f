// Stand-in for MaterialShowcaseView's ShowcaseConfig: settings shared by the items of a sequence (the delay before each).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
