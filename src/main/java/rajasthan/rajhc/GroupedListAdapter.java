/*
 * Adapts a fixed list of group titles and a title-keyed map of child lists to an expandable list,
 * showing each group and child as one text row. A title absent from the map counts as a group with
 * no children. Ids are plain positions, so they are not stable across changes to the lists.
 */
package rajasthan.rajhc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the side menu: the group titles in their order, and under a group the child list
 * stored with its title as key. Groups without an entry in the map have no children.
 */
public class GroupedListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupTitles;
    private HashMap<String, List<String>> childItems;

    public GroupedListAdapter(Context context, List<String> groupTitles, HashMap<String, List<String>> childItems) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childItems = childItems;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose title has no map entry yields 0 here. The list therefore never asks
        // getChild for that group, because child positions stay below this count.
        List<String> children = childItems.get(groupTitles.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Needs a map entry for the group's title. Callers keep childPosition below
        // getChildrenCount, which is 0 for a missing entry, so the list never reaches this lookup
        // for such a group.
        return childItems.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only unique within its group: child 0 of group 1 and child 0 of group 2
        // both return 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Positional ids change when the lists change, so the list must not treat them as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The layout's root must be a TextView, because the row
        // itself is cast and given the title.
        if (convertView == null) {
            // Passing the parent with false takes the parent's layout params without attaching the
            // row; the list attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same reuse as group rows. list_item's root must be a TextView for the cast that follows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
