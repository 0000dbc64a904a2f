/*
 * Maps stored names to drawable and raw resource ids, and finds which named date range a day falls
 * into. heartIconRes and shapeRes are plain lookups that return a default id for unknown names.
 * zodiacForDate parses a day-month-year string, asks zodiacSigns for eleven ranges built in that
 * same year, returns the first range that holds the date, and otherwise builds one more entry
 * itself.
 */
package app.dialog;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import seldavio.lovecounter.R;

public class ZodiacHelper {
    /**
     * Unknown names return R.drawable.like rather than failing; a null name throws
     * NullPointerException, because a Java switch on a String calls hashCode on it. Keys are
     * matched exactly, so case or spacing differences also get the default.
     */
    public static int heartIconRes(String name) {
        switch (name) {
            case "hearth_icon_1":  return R.drawable.hearth_icon_1;
            case "hearth_icon_2":  return R.drawable.hearth_icon_2;
            case "hearth_icon_3":  return R.drawable.hearth_icon_3;
            case "hearth_icon_4":  return R.drawable.hearth_icon_4;
            case "hearth_icon_5":  return R.drawable.hearth_icon_5;
            case "hearth_icon_6":  return R.drawable.hearth_icon_6;
            case "hearth_icon_7":  return R.drawable.hearth_icon_7;
            case "hearth_icon_8":  return R.drawable.hearth_icon_8;
            case "hearth_icon_9":  return R.drawable.hearth_icon_9;
            case "hearth_icon_10": return R.drawable.hearth_icon_10;
            case "hearth_icon_11": return R.drawable.hearth_icon_11;
            case "hearth_icon_12": return R.drawable.hearth_icon_12;
            case "hearth_icon_13": return R.drawable.hearth_icon_13;
            case "hearth_icon_14": return R.drawable.hearth_icon_14;
            case "hearth_icon_15": return R.drawable.hearth_icon_15;
            case "hearth_icon_16": return R.drawable.hearth_icon_16;
            case "hearth_icon_17": return R.drawable.hearth_icon_17;
            case "hearth_icon_18": return R.drawable.hearth_icon_18;
            case "hearth_icon_19": return R.drawable.hearth_icon_19;
            case "hearth_icon_20": return R.drawable.hearth_icon_20;
            case "hearth_icon_21": return R.drawable.hearth_icon_21;
            case "hearth_icon_22": return R.drawable.hearth_icon_22;
            case "hearth_icon_23": return R.drawable.hearth_icon_23;
            case "hearth_icon_24": return R.drawable.hearth_icon_24;
            case "hearth_icon_25": return R.drawable.hearth_icon_25;
            case "hearth_icon_26": return R.drawable.hearth_icon_26;
            case "hearth_icon_27": return R.drawable.hearth_icon_27;
            case "hearth_icon_28": return R.drawable.hearth_icon_28;
            case "hearth_icon_29": return R.drawable.hearth_icon_29;
            case "hearth_icon_30": return R.drawable.hearth_icon_30;
            case "hearth_icon_31": return R.drawable.hearth_icon_31;
            default:               return R.drawable.like;
        }
    }
    /**
     * Unknown names return R.raw.shape_heart; a null shape throws NullPointerException for the
     * same reason as heartIconRes. Keys are literal and case-sensitive, so "Shape_Star" would get
     * the heart default.
     */
    public static int shapeRes(String shape) {
        switch(shape) {
            case "shape_circle":return R.raw.shape_circle;
            case "shape_flower":return R.raw.shape_flower;
            case "shape_star"  :return R.raw.shape_star;
            case "shape_star_2"  :return R.raw.shape_star_2;
            case "shape_star_3"  :return R.raw.shape_star_3;
            case "shape_5"  :return R.raw.shape_5;
            case "shape_custom_0"  :return R.raw.shape_custom_0;
            case "shape_custom_1"  :return R.raw.shape_custom_1;
            case "shape_custom_2"  :return R.raw.shape_custom_2;
            case "shape_custom_3"  :return R.raw.shape_custom_3;
            case "shape_custom_4"  :return R.raw.shape_custom_4;
            case "shape_custom_5"  :return R.raw.shape_custom_5;
            case "shape_custom_6"  :return R.raw.shape_custom_6;
            case "shape_custom_7"  :return R.raw.shape_custom_7;
            case "shape_custom_8"  :return R.raw.shape_custom_8;
            case "shape_custom_9"  :return R.raw.shape_custom_9;
            case "shape_custom_10"  :return R.raw.shape_custom_10;
            case "shape_custom_11"  :return R.raw.shape_custom_11;
            case "shape_custom_12"  :return R.raw.shape_custom_12;
            case "shape_custom_13"  :return R.raw.shape_custom_13;
            case "shape_custom_14"  :return R.raw.shape_custom_14;
            case "shape_custom_15"  :return R.raw.shape_custom_15;
            case "shape_custom_16"  :return R.raw.shape_custom_16;
            case "shape_custom_17"  :return R.raw.shape_custom_17;
            case "shape_custom_18"  :return R.raw.shape_custom_18;
            case "shape_custom_19"  :return R.raw.shape_custom_19;
            case "shape_custom_20"  :return R.raw.shape_custom_20;
            case "shape_custom_21"  :return R.raw.shape_custom_21;
            case "shape_custom_22"  :return R.raw.shape_custom_22;
            case "shape_custom_23"  :return R.raw.shape_custom_23;
            case "shape_custom_24"  :return R.raw.shape_custom_24;
            case "shape_custom_25"  :return R.raw.shape_custom_25;
            case "shape_custom_26"  :return R.raw.shape_custom_26;
            case "shape_custom_27"  :return R.raw.shape_custom_27;
            case "shape_custom_28"  :return R.raw.shape_custom_28;
            case "shape_custom_29"  :return R.raw.shape_custom_29;
            case "shape_custom_30"  :return R.raw.shape_custom_30;
            case "shape_custom_31"  :return R.raw.shape_custom_31;
            case "shape_custom_32"  :return R.raw.shape_custom_32;
            case "shape_custom_33"  :return R.raw.shape_custom_33;
            case "shape_custom_34"  :return R.raw.shape_custom_34;
            case "shape_custom_35"  :return R.raw.shape_custom_35;
            case "shape_custom_36"  :return R.raw.shape_custom_36;
            case "shape_custom_37"  :return R.raw.shape_custom_37;
            case "shape_custom_38"  :return R.raw.shape_custom_38;
            default            :return R.raw.shape_heart;
        }
    }
    /**
     * Builds eleven entries in calendar order, each holding inclusive start and end strings in the
     * dd-MM-yyyy form that zodiacForDate parses, with the given year appended so every bound lies
     * in the same year as the date being tested. Names come from string resources, so they follow
     * the device language. The range that starts in December and ends in January is not in this
     * list; zodiacForDate builds it.
     */
    private static List<ZodiacSign> zodiacSigns(Context context, int year) {
        List<ZodiacSign> items = new ArrayList<>();

        ZodiacSign zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("22-01-"+year);
        zodiacSign.setEndDate("19-02-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.kova));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("20-02-"+year);
        zodiacSign.setEndDate("20-03-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.balik));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("21-03-"+year);
        zodiacSign.setEndDate("20-04-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.koc));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("21-04-"+year);
        zodiacSign.setEndDate("21-05-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.boga));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("22-05-"+year);
        zodiacSign.setEndDate("22-06-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.ikizler));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("23-06-"+year);
        zodiacSign.setEndDate("22-07-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.yengec));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("23-07-"+year);
        zodiacSign.setEndDate("22-08-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.aslan));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("23-08-"+year);
        zodiacSign.setEndDate("22-09-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.basak));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("23-09-"+year);
        zodiacSign.setEndDate("22-10-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.terazi));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("23-10-"+year);
        zodiacSign.setEndDate("21-11-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.akrep));
        items.add(zodiacSign);

        zodiacSign = new ZodiacSign();
        zodiacSign.setStartDate("22-11-"+year);
        zodiacSign.setEndDate("21-12-"+year);
        zodiacSign.setName(context.getResources().getString(R.string.yay));
        items.add(zodiacSign);

        return items;
    }
    /**
     * Returns the matching entry from zodiacSigns, or a separately built entry when no range holds
     * the date. It never returns null: an input that fails to parse is printed, reaches the second
     * block, fails there the same way, and the result is a ZodiacSign whose setters were never
     * called.
     */
    public static ZodiacSign zodiacForDate(Context context, String date) {
        // The year-only formatter pulls the year out of the parsed input, so the ranges are built
        // for that year and every comparison below is between dates of one year.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        DateFormat dfyear = new SimpleDateFormat("yyyy", Locale.getDefault());
        try {
            Date _date = df.parse(date);
            List<ZodiacSign> zodiacSigns = zodiacSigns(context, Integer.parseInt(dfyear.format(_date)));
            for (int i = 0; i < zodiacSigns.size(); i++) {
                Date startDate = df.parse(zodiacSigns.get(i).getStartDate());
                Date endDate = df.parse(zodiacSigns.get(i).getEndDate());

                Objects.requireNonNull(startDate);
                // Both bounds are inclusive and every parsed value is midnight in the default time
                // zone, so a day equal to an end day matches. Consecutive entries meet day to day
                // (one ends on 19-02, the next starts on 20-02), so no day between the first start
                // and the last end is missed. For day 10 of month 03, the first entry fails the
                // end check and the second, 20-02 to 20-03, passes both and is returned.
                if (_date.getTime() >= startDate.getTime()) {
                    Objects.requireNonNull(endDate);
                    if (_date.getTime() <= endDate.getTime())
                        return zodiacSigns.get(i);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached for days from 01-01 to 21-01 and from 22-12 to 31-12 of any year, which lie
        // outside all eleven ranges, and after a parse failure above.
        ZodiacSign zodiacSign = new ZodiacSign();
        try {
            Date date1 = df.parse(date);
            String year = dfyear.format(Objects.requireNonNull(date1));


            // The start and end strings both carry the input's year and are only stored for the
            // caller; this method does not compare the date against them.
            zodiacSign.setStartDate("22-12-"+year);
            zodiacSign.setEndDate("21-01-"+year);
            zodiacSign.setName(context.getResources().getString(R.string.oglak));
        } catch (ParseException e) {
            // After a parse failure nothing is set, so the returned object keeps its default field
            // values and callers reading the name must allow for that.
            e.printStackTrace();
        }

        return zodiacSign;
    }
}
