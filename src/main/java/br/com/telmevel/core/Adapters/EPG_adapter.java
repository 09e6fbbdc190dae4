/*
 * Feeds an ExpandableListView of program guide entries. Each group is a day string taken from
 * Helper.dataGroups, and its children are the EpgBean list stored in data under that group's
 * index. Day strings are four-digit year, two-digit month and day, and program times carry hour
 * and minute at characters 8–11. When today's group is drawn, it is expanded or collapsed
 * according to the expanded flag, and its index is recorded. The static playingId marks the
 * program currently playing with a different icon.
 */
package br.com.telmevel.core.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.R;
import br.com.telmevel.core.Models.EpgBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EPG_adapter extends BaseExpandableListAdapter {

    public List<String> groupList;
    public Context mContext;
    public HashMap<Integer, List<EpgBean>> data;
    public int initialIndex;
    public ExpandableListView expandableListView;
    public boolean expanded;
    public int groupPosition;
    public String date_today;
    /**
     * Shared by every instance. The child whose EpgBean id equals it gets the live_play icon
     * instead of live.
     */
    public static String playingId = "";

    //construtor

    public EPG_adapter(Context context, HashMap<Integer, List<EpgBean>> epg, ExpandableListView listView, boolean expanded, int position) {
        mContext = context;
        initialIndex = position;
        expandableListView = listView;
        this.expanded = expanded;
        data = epg;
        ArrayList arraylist = new ArrayList(epg.keySet());
        Calendar calendar = Calendar.getInstance();
        // A single y makes SimpleDateFormat print the full year, so date_today has the same
        // eight-character shape as the group strings it is compared with when groups are drawn.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yMMdd",new Locale("pt", "BR"));
        date_today = simpledateformat.format(calendar.getTime());
        if(Helper._colection){
            Collections.sort(arraylist, Collections.reverseOrder());
        }else {
            Collections.sort(arraylist);
        }
        // Group positions index both this list and the keys of data, so data needs an Integer key
        // for each group position, in the same order.
        groupList = Helper.dataGroups;
        data = epg;
    }

    public Object getChild(int i, int j) {
        // The group position is boxed and used directly as the map key.
        return data.get(Integer.valueOf(i)).get(j);
    }

    public long getChildId(int i, int j) {
        return j;
    }

    @SuppressLint("SetTextI18n")
    public View getChildView(int i, int j, boolean isLastChild, View view, ViewGroup viewgroup) {
        List<EpgBean> list = data.get(Integer.valueOf(i));
        String playbackUrl = list.get(j).getPlaybackUrl();
        if(view == null)
            view = View.inflate(viewgroup.getContext(), R.layout.epg_item, null);
        TextView name = view.findViewById(R.id.epg_item_name);
        TextView time = view.findViewById(R.id.epg_item_time);
        ImageView image = view.findViewById(R.id.epg_item_icon);
        // With an empty list, the view is returned with whatever text the recycled view already
        // held.
        if(list.size() > 0)
        {
            name.setText(list.get(j).getName());
            // A non-empty playback URL means the program can be played. It shows the play icon and
            // normal colors, while programs without a URL hide the icon and use the dimmed color
            // for both texts.
            if(playbackUrl != null && !playbackUrl.equals(""))
            {
                image.setVisibility(View.VISIBLE);
                name.setTextColor(mContext.getResources().getColor(R.color.white));
                time.setTextColor(mContext.getResources().getColor(R.color.channel_epg_sub_txt));
                ImageView imageview = view.findViewById(R.id.epg_item_icon);
                if(list.get(j).getId().equals(playingId))
                    imageview.setImageResource(R.mipmap.live_play);
                else
                    imageview.setImageResource(R.mipmap.live);
            } else
            {
                image.setVisibility(View.GONE);
                name.setTextColor(mContext.getResources().getColor(R.color.channel_epg_no_addr_txt));
                time.setTextColor(mContext.getResources().getColor(R.color.channel_epg_no_addr_txt));
            }
            // Start and end times are each cut to hours and minutes, giving a label such as
            // "21:30-22:15".
            time.setText((new StringBuilder()).append(getHourFormat(list.get(j).getTime())).append("-").append(getHourFormat(list.get(j).getEndTime())).toString());
            // The row view carries its EpgBean, so code holding the view can reach the program.
            view.setTag(list.get(j));
        }
        return view;
    }

    public int getChildrenCount(int i) {
        List<EpgBean> list = data.get(Integer.valueOf(i));
        return list.size();
    }

    public Object getGroup(int i) {
        return groupList.get(i);
    }

    public int getGroupCount() {
        return groupList.size();
    }

    public long getGroupId(int i) {
        return i;
    }

    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewgroup) {
        if(view == null)
            view = View.inflate(viewgroup.getContext(), R.layout.epg_day_item, null);
        TextView date = view.findViewById(R.id.epg_day_text);
        if(groupList.get(i) != null && groupList.size() > 0)
        {
            String day = groupList.get(i);
            // Rearranges the day into dd/MM/yyyy, parses it, and shows a short Portuguese weekday
            // with day and month. If parsing fails, the rearranged dd/MM/yyyy text is shown
            // instead.
            String dayText = (new StringBuilder()).append(day.substring(6, 8)).append("/").append(day.substring(4, 6)).append("/").append(day.substring(0, 4)).toString();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date parsedDay = simpledateformat.parse(dayText);
                SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE dd/MM",new Locale("pt", "BR"));
                date.setText(weekdayFormat.format(parsedDay));
            } catch(java.text.ParseException parseexception) {
                date.setText(dayText);
            }
            ImageView arrow = view.findViewById(R.id.epg_group_arrow);
            // The down arrow marks an expanded group, and the up arrow a collapsed one.
            arrow.setImageResource(isExpanded?R.mipmap.down:R.mipmap.up);
            // Only today's group is expanded or collapsed here, and that happens on every draw of
            // it. Its index is kept in groupPosition.
            if(date_today.equals(groupList.get(i)))
            {
                if(expanded)
                    expandableListView.expandGroup(i);
                else
                    expandableListView.collapseGroup(i);
                groupPosition = i;
            }
        }
        return view;
    }

    public String getHourFormat(String s) {
        // Characters 8–9 are the hour and 10–11 the minute, so any string whose characters 8–11
        // are "2130" gives "21:30". A string shorter than 12 characters throws.
        return (new StringBuilder()).append(s.substring(8, 10)).append(":").append(s.substring(10, 12)).toString();
    }

    /**
     * Ids are plain positions, so they do not identify an item across data changes.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int i, int j) {
        return true;
    }
}
