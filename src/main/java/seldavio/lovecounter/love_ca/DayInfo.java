/*
 * Holds what CalendarAdapter.countEvents found for one day: how many notes matched and their types
 * in list order.
 */
package seldavio.lovecounter.love_ca;

import java.util.ArrayList;

class DayInfo {
    private int count;
    private ArrayList<Integer> markers;

    ArrayList<Integer> getMarkers() {
        return markers;

    }

    int getCount() {
        return count;
    }

    void setMarkers(ArrayList<Integer> markers) {
        this.markers = markers;
    }

    void setCount(int count) {
        this.count = count;
    }

}
