/*
 * Feeds an expandable list in which each group is a host string from groups and its children are
 * the strings stored under that host in childMap. Rows are recycled through convertView, so every
 * bind resets the text, and headers also reset their color. Headers are bold and use a separate
 * color when the host is on the whitelist read once at construction. Ids are plain positions,
 * which is why hasStableIds reports false.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obtenia.util.Logger;

import java.util.HashMap;
import java.util.List;

/*
 * Adapter for our list of web sites.
 * Groups are the web sites, children are individual cookies within each site.
 */
 public final class CookieGroupAdapter extends BaseExpandableListAdapter 
 {
	 // _members_

	 private Context context = null;
	 private List<String> groups = null;
	 private HashMap<String, List<String>> childMap = null;
	 /**
	  * Loaded only in the constructor, so later whitelist changes show only in a new adapter; a
	  * null list is treated as empty in getGroupView.
	  */
	 private List<String> whitelist = null;

	 // _constructors_

	 public CookieGroupAdapter (Context context, List<String> groups, HashMap<String, List<String>> childMap)
	 {
		 this.context = context;
		 this.groups = groups;
		 this.childMap = childMap;
		 this.whitelist = CookieManagerUtils.getHostWhitelist(context);
	 }

	 // _public instance methods_

	 public final Object getChild (int groupPosition, int childPosition) 
	 {
		 // Precondition: every entry in groups needs a list in childMap, or this lookup and the
		 // one in getChildrenCount throw a NullPointerException.
		 return this.childMap.get(this.groups.get(groupPosition)).get(childPosition);
	 }

	 public final long getChildId (int groupPosition, int childPosition)
	 {
		 return childPosition;
	 }

	 public final View getChildView (int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	 {
		 String childText = (String) getChild(groupPosition, childPosition);
		 View child = convertView;

		 // Inflate only when the list offers no recycled row; a reused row already contains the
		 // TextView.
		 if (child == null) {
			 LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 child = inflater.inflate(R.layout.list_item, null);
		 }

		 TextView tv = (TextView) child.findViewById(R.id.lblListItem);

		 tv.setText(childText);

		 return child;
	 }

	 public final int getChildrenCount (int groupPosition)
	 {
		 return this.childMap.get(this.groups.get(groupPosition)).size();
	 }

	 public final Object getGroup (int groupPosition)
	 {
		 return this.groups.get(groupPosition);
	 }

	 public final int getGroupCount()
	 {
		 return this.groups.size();
	 }

	 public final long getGroupId (int groupPosition) 
	 {
		 return groupPosition;
	 }

	 public final View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	 {
		 int normalColor = R.color.normal_header_text_color;
		 int whitelistColor = R.color.whitelisted_header_text_color;
		 // The R.color ids are turned into resolved color values for this context, because
		 // setTextColor takes a color value, not a resource id.
		 normalColor = ContextCompat.getColor(context, normalColor);
		 whitelistColor = ContextCompat.getColor(context, whitelistColor);
		 String headerTitle = (String) getGroup(groupPosition);
		 View group = convertView;

		 if (group == null) {
			 LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 group = inflater.inflate(R.layout.list_group, null);
		 }

		 TextView tv = (TextView) group.findViewById(R.id.lblListHeader);

		 tv.setTypeface(null, Typeface.BOLD);
		 tv.setText(headerTitle);

		 // The match is on the exact header string. A listed host gets the whitelist color and any
		 // other host gets the normal color.
		 if ((this.whitelist != null) && (this.whitelist.contains(headerTitle))) {
			 Logger.log("CookieManagerForSystemWebView_ListAdapter", headerTitle + " is on list");
			 tv.setTextColor(whitelistColor);
		 } else {
			 // Needed because a recycled header may still carry the whitelist color from the host
			 // it showed before.
			 tv.setTextColor(normalColor);
		 }

		 return group;
	 }

	 public final boolean hasStableIds()
	 {
		 // Ids are positions, which shift when the data changes, so they are not stable.
		 return false;
	 }

	 public final boolean isChildSelectable (int groupPosition, int childPosition)
	 {
		 return true;
	 }
}
