/*
 * Builds the cells of one month view and binds each cell to a day view. buildDays fills dates with
 * yyyy-MM-dd strings that cover whole weeks, starting with the tail of the previous month and
 * ending with the head of the next. getView turns each string into a cell: it colours
 * out-of-month, today and selected days, labels every 50th day since the anchor date, draws up to
 * four tinted dots for that day's notes and, while Cal_Act.appBarExpanded is set, pops a tooltip
 * on special dates. updateEvents supplies the notes and three dd-MM-yyyy dates, and it must run
 * before anchor labels and tooltips can appear.
 */
package seldavio.lovecounter.love_ca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import model.Note;

import seldavio.lovecounter.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

class CalendarAdapter extends BaseAdapter{

    private List<Note> events;
    /**
     * Working copy used by buildDays and getPreviousMonthDays; it is moved back to the previous
     * month while the grid is built.
     */
    private GregorianCalendar monthCalendar;
    /**
     * Set only through setPaddedDays, where one-character entries get a leading zero.
     */
    private ArrayList<String> paddedDays;

    Calendar currentMonth;
    Calendar today;
    Context context;
    OnDayClickListener dayListener;

    /**
     * One-based column of the month's first day, computed in buildDays; getView compares cell
     * positions with it to spot previous-month cells.
     */
    private int firstDayOffset;
    /**
     * The dd-MM-yyyy strings from updateEvents; markSpecialDay does nothing until all three are
     * set.
     */
    private String startDateText,endDateText,anchorDateText;
    /**
     * Keys of occasions already shown in a tooltip, so each one is shown once per year for as long
     * as the adapter lives.
     */
    List<String> markedDates = new ArrayList<>();
    Date anchorDate;
    /**
     * Today at local midnight, so a cell for today passes the >= checks in markSpecialDay.
     */
    private Date todayDate;
    /**
     * The yyyy-MM-dd string of the chosen cell; the empty string means no cell is chosen.
     */
    private String selectedDate = "";

    private SimpleTooltip tooltip;
    SimpleDateFormat isoFormat,displayFormat,monthDayFormat;
    /**
     * One yyyy-MM-dd string per grid cell, rebuilt by buildDays.
     */
    public List<String> dates = new ArrayList<>();

    String todayKey;
    String dayLabel;

    CalendarAdapter(Context context, List<Note> events, GregorianCalendar monthCalendar, int firstDayOffset, OnDayClickListener dayListener) {
        Locale.setDefault(Locale.getDefault());
        // currentMonth is the caller's calendar object itself, so setting day 1 below changes the
        // caller's object too.
        this.currentMonth = monthCalendar;
        this.dayListener = dayListener;
        // Cloned before the day is reset, so todayKey holds the date the passed calendar pointed
        // at, which is not necessarily the system date.
        GregorianCalendar selectedDate = (GregorianCalendar)monthCalendar.clone();
        this.context = context;
        currentMonth.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.events = events;
        this.paddedDays = new ArrayList<>();
        dayLabel = this.context.getResources().getString(R.string.day);

        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        monthDayFormat = new SimpleDateFormat("MM-dd",Locale.getDefault());
        displayFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());

        this.todayKey = isoFormat.format(selectedDate.getTime());
        today = Calendar.getInstance();
        buildDays(firstDayOffset);

        // The round trip through a yyyy-MM-dd string strips the time of day; if parsing fails, the
        // current instant with its time is used instead.
        try {
            String td = isoFormat.format(new Date());
            todayDate = isoFormat.parse(td);
        } catch (ParseException e) {
            todayDate = new Date();
        }

    }

    /**
     * Stores the built tooltip in the field; the arrow colour -1 is opaque white.
     */
    private void showTooltip(View v,String fullName){

        tooltip = new SimpleTooltip.Builder(context)
                .anchorView(v)
                .text(fullName)
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .animated(true)
                .arrowColor(-1)
                .animationDuration(500)
                .animationPadding(SimpleTooltipUtils.pxFromDp(3))
                .contentView(R.layout.tooltip_custom,R.id.textView7)
                .dismissOnInsideTouch(false)
                .build();

        tooltip.show();
    }

    /**
     * Counts notes whose date string contains the cell date, so a note date that carries a time
     * after the day still matches. Markers keep the note types in list order. With no notes the
     * result has count 0 and null markers; getView never reads those markers because its dot loop
     * runs zero times.
     */
    private DayInfo countEvents(String dt)
    {
        int count = 0;
        ArrayList<Integer> markers = new ArrayList<>();
        DayInfo dayInfo = new DayInfo();

        if (events != null)
        {
            for (int i = 0; i < events.size(); i++)
            {
                if (events.get(i).getDate() != null && events.get(i).getDate().contains(dt))
                {
                    count++;
                    markers.add(events.get(i).getType());
                }
            }

            dayInfo.setCount(count);
            dayInfo.setMarkers(markers);
        }

        return dayInfo;
    }

    /**
     * Moves monthCalendar to the month before currentMonth and returns that month's length.
     * January goes explicitly to December of the previous year; any other month steps back by one,
     * and because the day is already 1 the step cannot spill into another month.
     */
    private int getPreviousMonthDays() {
        if (currentMonth.get(Calendar.MONTH) == currentMonth.getActualMinimum(Calendar.MONTH))
        {
            monthCalendar.set(currentMonth.get(Calendar.YEAR)-1,
                    currentMonth.getActualMaximum(Calendar.MONTH), 1);
        }
        else
        {
            monthCalendar.set(GregorianCalendar.MONTH,
                    currentMonth.get(GregorianCalendar.MONTH) - 1);
        }

        return monthCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    interface OnDayClickListener {
        void onDayClick(View v,int pos);
        void onDayLongClick(View v,int pos);
    }

    //OnItemLong Populate

    private boolean onDayLongClick(int position, View v) {
        // Returning true consumes the long press, so the plain click is not also delivered.
        dayListener.onDayLongClick(v,position);
        return true;
    }

    /**
     * Shows at most one tooltip for the cell, checking in order the month and day of the start
     * date, the end date, the anchor date and 14-02. A match counts only on or after today, and
     * only if its key (month and day plus the cell's year) is not yet in markedDates. Parse
     * failures and a null anchorDate end up in the catch and are logged.
     */
    private void markSpecialDay(View v,String date){

        try {

            if(endDateText != null && startDateText != null && anchorDateText != null){

                Date dt1 = isoFormat.parse(date);
                Objects.requireNonNull(dt1);
                // Reuses the shared today calendar only to read the cell's year.
                today.setTime(dt1);

                int _year = today.get(Calendar.YEAR);
                
                Date termin = displayFormat.parse(startDateText);
                Date termin2 = displayFormat.parse(endDateText);

                if(!markedDates.contains(monthDayFormat.format(termin)+"-"+_year) && monthDayFormat.format(dt1).equals(monthDayFormat.format(termin))
                        && dt1.getTime() >= todayDate.getTime()){
                    showTooltip(v, context.getResources().getString(R.string.dogungunu));
                    markedDates.add(monthDayFormat.format(termin) + "-" + _year);
                }
                else if(!markedDates.contains(monthDayFormat.format(termin2)+"-"+_year) && monthDayFormat.format(dt1).equals(monthDayFormat.format(termin2))
                        && dt1.getTime() >= todayDate.getTime()){
                    showTooltip(v, context.getResources().getString(R.string.esdogungunu));
                    markedDates.add(monthDayFormat.format(termin2) + "-" + _year);
                }
                else if(!markedDates.contains(monthDayFormat.format(anchorDate)+"-"+_year) && monthDayFormat.format(dt1).equals(monthDayFormat.format(anchorDate))
                        && dt1.getTime() >= todayDate.getTime()){

                    // Years are counted from the year fields alone: a cell three years after the
                    // anchor's year reads "3. " followed by the tanismayil string, and a cell in
                    // the anchor's own year uses tanismagunu.
                    Calendar anchor = Calendar.getInstance();
                    anchor.setTime(anchorDate);

                    int years = _year - anchor.get(Calendar.YEAR);
                    String message = "";

                    if (years == 0)
                        message = context.getResources().getString(R.string.tanismagunu);
                    else if (years > 0)
                        message = "" + years + ". " + context.getResources().getString(R.string.tanismayil);

                    showTooltip(v, message);
                    markedDates.add(monthDayFormat.format(anchorDate) + "-" + _year);
                }
                else {
                    // This branch uses the dd-MM-yyyy form, so its key puts the day first, unlike
                    // the MM-dd keys above.
                    String valentineDay = "14-02"+"-"+_year;
                    String valDay = displayFormat.format(dt1);
                    if(!markedDates.contains(valentineDay) && valDay.equals(valentineDay)){
                        showTooltip(v, context.getResources().getString(R.string.sevgiligunu));
                        markedDates.add(valentineDay);
                    }
                    else if(tooltip != null){
                        tooltip = null;
                    }

                }
            }

        } catch (ParseException | NullPointerException e) {
            Logger.logError("Cal_Ad : ",e.getMessage());
            e.printStackTrace();
        }

    }

    //Gosterilen deyerleri artır
    void updateEvents(List<Note> events,String startDate,String endDate,String anchorDate) {
        // Replaces the notes and the three dd-MM-yyyy dates, then redraws all cells. If the anchor
        // text does not parse, the earlier anchorDate is kept.
        this.events = events;
        this.startDateText = startDate;
        this.endDateText = endDate;
        this.anchorDateText = anchorDate;

        try {
            this.anchorDate = displayFormat.parse(anchorDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.notifyDataSetChanged();
    }

    //Teqvimin ayarla
    void buildDays(int firstDayOffset) {

        // Both lists are cleared so that rebuilding a month does not append to the old cells.
        paddedDays.clear();
        dates.clear();
        Locale.setDefault(Locale.getDefault());
        // Cloned so getPreviousMonthDays can step back without touching currentMonth. For
        // firstDayOffset with Sunday as 1 and a zero offset argument: a first day on Wednesday (4)
        // gives (4+0+6)%7+1 = 4, so three cells come before it.
        monthCalendar = (GregorianCalendar) currentMonth.clone();
        // determine the cell for current month's beginning
        this.firstDayOffset = (currentMonth.get(GregorianCalendar.DAY_OF_WEEK) + firstDayOffset + 6) % 7 + 1;

        // Rounds the cell count up to whole weeks: a first column of 4 in a 31-day month gives
        // (3+31+6)/7 = 5 weeks, which is 35 cells.
        int monthLength = ((this.firstDayOffset - 1 + currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7) * 7;
        // move calendar backwards to the beginning of the week
        int previousOffset = this.getPreviousMonthDays() - (this.firstDayOffset - 1);

        Logger.logError("CallAdapterrrrrr", String.valueOf(firstDayOffset));

        // With a first column of 4 and a 30-day previous month, previousOffset is 30-3 = 27, so
        // the grid starts on day 28, then shows 29 and 30, then the 1st.
        GregorianCalendar firstWeekDate = (GregorianCalendar)monthCalendar.clone();
        firstWeekDate.set(GregorianCalendar.DAY_OF_MONTH, previousOffset+1);

        // Fills whole weeks up to the month's last day, stepping one day at a time across month
        // boundaries.
        for (int j = 0; j < monthLength; j++) {
            // Each date is formatted before the step, so the first cell is the start day itself.
            String date = isoFormat.format(firstWeekDate.getTime());
            firstWeekDate.add(GregorianCalendar.DATE, 1);
            dates.add(date);
        }
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"SetTextI18n", "Range"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DayViewHolder holder;

        // A new cell keeps its views in a DayViewHolder tag and a reused cell reads them back, so
        // every view property below has to be set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.calendar_item, parent, false);
            holder = new DayViewHolder();
            holder.dateText = convertView.findViewById(R.id.date);
            holder.dotText = convertView.findViewById(R.id.text_ust);
            holder.daysText = convertView.findViewById(R.id.textdays);
            holder.dayCell = convertView.findViewById(R.id.itemlayout);
            holder.dotGrid = convertView.findViewById(R.id.gridlayout);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }

        String date = dates.get(position);
        // Takes the day of month from the yyyy-MM-dd string with any leading zero removed, so "07"
        // becomes 7.
        String _day = date.split("-")[2];
        _day = _day.replaceFirst("^0*", "");
        int _dayInt = Integer.parseInt(_day);

        //ASAGI-YUKARI AY DEYİSDİKDE DEYİSEN GUNL

        if((_dayInt > 1 && position < firstDayOffset) || (_dayInt < 12 && position > 28)){
            // Cells before the 1st that show a day above 1 belong to the previous month, and cells
            // past position 28 that show a day under 12 belong to the next month (for example,
            // position 33 showing 3). Those cells get a transparent background, while in-month
            // cells get a translucent grey.
            holder.dateText.setTextColor(Color.WHITE);
            holder.dateText.setClickable(false);
            holder.dateText.setFocusable(false);
            holder.dayCell.setBackgroundColor(Color.TRANSPARENT);
        }
        else{
            holder.dateText.setTextColor(Color.WHITE);
            holder.dayCell.setBackgroundColor(Color.parseColor("#53c0c0c1"));
        }


        holder.dateText.setText(_day);


        //BUGUN RENGİNİ TEYİN ET

        if (dates.get(position).equals(todayKey))
        {
            // Today's cell, matched by todayKey, takes the accent background and wins over any
            // selection.
            holder.dateText.setTextColor(Color.WHITE);
            holder.daysText.setTextColor(Color.WHITE);
            holder.dayCell.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }

        //SECILMIS GUNUN RENGINI TEYIN ET

        else if(!selectedDate.isEmpty())
        {
            // Only the selected cell turns near-white with black text; the other cells keep the
            // background set above.
            if(selectedDate.equals(dates.get(position)))
            {
                holder.dayCell.setBackgroundColor(Color.parseColor("#D9ffffff"));

                holder.dateText.setTextColor(Color.BLACK);
                holder.daysText.setTextColor(Color.BLACK);
            }
            else
            {
                holder.dateText.setTextColor(Color.WHITE);
                holder.daysText.setTextColor(Color.WHITE);
            }
        }

        //DEFAULT

        else{
            holder.dateText.setTextColor(Color.WHITE);
            holder.daysText.setTextColor(Color.WHITE);
        }


        //CALL OTHER METHODS
        String inputDate = dates.get(position);

        // Tooltips are checked only while the activity's static appBarExpanded flag is set.
        if (Cal_Act.appBarExpanded)
            markSpecialDay(convertView,inputDate);



        Date dt1 = null;
        try {
            // The fifty-day labels need the anchorDate from updateEvents; without it the label is
            // hidden. A cell 100 days after the anchor shows the formatted 100 followed by
            // dayLabel, while the anchor day itself (0) shows nothing.
            if(anchorDate != null){

                dt1 = isoFormat.parse(inputDate);
                Objects.requireNonNull(dt1);
                long diff = dt1.getTime() - anchorDate.getTime();

                // Whole days since the anchor. Rounding absorbs the hour that a DST shift adds to
                // or removes from the millisecond difference.
                long diffDays = Math.round(diff / (24.0 * 60 * 60 * 1000));

                if(diffDays > 0 && diffDays % 50 == 0){

                    holder.daysText.setVisibility(View.VISIBLE);
                    String d = AppPrefs.formatNumber(String.valueOf(diffDays));
                    holder.daysText.setText(d + " " + dayLabel);

                }else
                    holder.daysText.setVisibility(View.GONE);
            }else
                holder.daysText.setVisibility(View.GONE);

        } catch (ParseException e) {
            // After a parse failure the label keeps the visibility it had when this view was last
            // bound.
            e.printStackTrace();
        }


        // Set again on each bind because a recycled cell may now stand for a different position.
        convertView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {

                dayListener.onDayClick(v,position);
            }
        });


        // The pressed state shows white over the whole cell; otherwise the outer view is
        // transparent and dayCell's own colour shows through.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.WHITE));
        stateListDrawable.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
        convertView.setBackgroundDrawable(stateListDrawable);

        //ITEM LONG CLICK

        int finalPosition = position;
        convertView.setOnLongClickListener(v -> onDayLongClick(finalPosition, v));


        // Counted on each bind by scanning all notes.
        DayInfo dayInfo = this.countEvents(date);
        int count = dayInfo.getCount();
        ArrayList<Integer> markers = dayInfo.getMarkers();


        //EGER EVENT DANASAYESI 4-DEN COXDURSA BURA SAYI GOSTERSIN

        if (count > 4)
        {
            // Only four dots fit, so a badge shows the remaining notes: 6 notes read "+2".
            Drawable oval = context.getResources().getDrawable(R.drawable.dot_coloraccent);
            holder.dotText.setVisibility(View.VISIBLE);
            holder.dotText.setBackgroundDrawable(oval);
            holder.dotText.setTextColor(Color.BLACK);
            holder.dotText.setText("+");
            holder.dotText.append(String.valueOf(count - 4));
        }
        else
        {
            holder.dotText.setVisibility(View.GONE);
        }

        //DOT COLORIZE SISTEMI
        holder.dotGrid.removeAllViews();
        holder.dotGrid.setColumnCount(4); //max 4 dot
        holder.dotGrid.setRowCount(1);

        int columnIndex = 0;
        int rowIndex = 0;
        int size = count >= 4 ? 3 : count - 1; //columnun neceye catdiqini tapiriq

        // size is the index of the last dot drawn. With 3 notes size is 2, so dots 0 and 1 get a
        // right margin and dot 2 does not; a single note gives size 0 and no margin at all.
        for(int i=0; i < Math.min(count, 4); i++) {

            if (columnIndex == 4) {
                rowIndex++;
                columnIndex = 0;
            }

            ImageView image = new ImageView(context);

            Drawable pinIcon = context.getResources().getDrawable(R.drawable.dot_red);

            // The dot tint follows the note type: types 1 and 2 each have their own colour, and
            // any other value gets the third.
            if(markers.get(i) == 1)
                pinIcon.setColorFilter(Color.parseColor("#388e3c"), PorterDuff.Mode.SRC_ATOP);
            else if(markers.get(i) == 2)
                pinIcon.setColorFilter(Color.parseColor("#1976d2"), PorterDuff.Mode.SRC_ATOP);
            else
                pinIcon.setColorFilter(Color.parseColor("#d32f2f"), PorterDuff.Mode.SRC_ATOP);

            image.setImageDrawable(pinIcon);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = (int)context.getResources().getDimension(R.dimen.besdip);
            layoutParams.width = (int)context.getResources().getDimension(R.dimen.besdip);

            //0.dot xetti ustunde rightMargin lazim ollmur
            //size = 0 demek -> bir dot qalib demekdir, yeni indi 3-cu dota catdiq, burda marginRight yoxdur
            //i = size demek -> 1/2 4-ci dota catdiq orda margin yoxdur
            if(size != 0 && i != size)
                layoutParams.rightMargin = (int)context.getResources().getDimension(R.dimen.ikidip);

            layoutParams.topMargin = (int)context.getResources().getDimension(R.dimen.ikidip);
            layoutParams.bottomMargin = (int)context.getResources().getDimension(R.dimen.ikidip);

            layoutParams.setGravity(Gravity.CENTER);

            // With at most four dots, every dot lands in row 0, in columns 0 to 3.
            layoutParams.columnSpec = GridLayout.spec(columnIndex);
            layoutParams.rowSpec = GridLayout.spec(rowIndex);

            image.setLayoutParams(layoutParams);

            //Add imageView to GridLayout
            holder.dotGrid.addView(image);
            columnIndex++;
        }

        return convertView;
    }

    void setPaddedDays(ArrayList<String> padded) {
        // Pads one-character entries with a leading zero inside the caller's own list, then keeps
        // that list; "5" becomes "05".
        for (int i = 0; i != padded.size(); i++) {
            if (padded.get(i).length() == 1) {
                padded.set(i, "0" + padded.get(i));
            }
        }

        this.paddedDays = padded;
    }

    void setSelectedDate(String date){

        // Expects the yyyy-MM-dd form used in dates; an empty string clears the selection. All
        // cells are redrawn.
        selectedDate = date;
        notifyDataSetChanged();
    }

   /**
    * The views of one day cell, stored as the cell view's tag.
    */
   static class DayViewHolder {

        TextView dateText;
        TextView dotText;
        TextView daysText;
        FrameLayout dayCell;
        GridLayout dotGrid;

    }

}
