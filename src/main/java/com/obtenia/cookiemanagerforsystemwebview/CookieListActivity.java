/*
 * Base screen that lists stored cookies in an expandable list grouped by host, with a long-press
 * menu to delete cookies, view details or change a host's whitelist membership. Each start
 * switches to the progress view and calls the subclass's reload. The loader then hands results to
 * onListLoaded, which rebuilds groupHeaders, childrenByGroup and the adapter, and to
 * onStatusChanged, which shows the list again. The context-menu handlers look hosts and names up
 * in those two fields by packed position. Group deletion and the details screen need
 * compatibilityState YES; otherwise they show a license dialog.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.AlertDialog.Builder;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenia.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CookieListActivity extends ExpandableListActivity implements
												ResultCallback, OnClickListener {
	private static String logTag = "";
	
	private CookieGroupAdapter adapter;
	private LinearLayout normalView = null;
	private ProgressBar progressBar = null;
	private Button closeButton = null;
	private Button closeButton2 = null;
	private TextView emptyMessage = null;
	private boolean loading = false;
	/**
	 * Host keys in the order they were first met in the results; the context-menu handlers look a
	 * host up here by its group position.
	 */
	private List<String> groupHeaders;
	/**
	 * Maps each host to its cookie names in result order; a child position indexes into that
	 * host's list.
	 */
	private HashMap<String, List<String>> childrenByGroup;
	
	protected final void showLicenseDialog() {
    	Builder builder = new Builder(this);
    	builder.setTitle(R.string.app_name);
    	builder.setMessage(getString(R.string.license_required));
    	builder.setNegativeButton(getString(R.string.cancel), null);
    	builder.show();
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public final void onListLoaded(List results) {
		if (results != null) {
			groupHeaders = new ArrayList<String>();
			List<String> detailEntries = new ArrayList<String>();
			childrenByGroup = new HashMap<String, List<String>>();
			CookieEntry loaded;
			// Starts as the empty string, so the first entry always opens a new group; this relies
			// on host keys never being empty, which CookieEntry's constructor enforces.
			String current = "";
			// results are ordered by host key; consecutive entries of one host form a group
			for (int x = 0; x < results.size(); x++) {
				loaded = (CookieEntry)results.get(x);
				String group = loaded.getHostKey();
				DebugLog.log(logTag, "cookie: " + group + ", " + loaded.getName());
				// For hosts a, a, b with names n1, n2, n3 this gives headers [a, b] and the map
				// a→[n1, n2], b→[n3]; a host that shows up again after another host gets a second
				// header, and its map entry is replaced by the later run.
				if (current.equals(group)) {
					detailEntries.add(loaded.getName());
				} else {
					if (! "".equals(current)) {
						childrenByGroup.put(current, detailEntries);
						detailEntries = new ArrayList<String>();
					}
					groupHeaders.add(group);
					detailEntries.add(loaded.getName());
					current = group;
				}
			}
			// Stores the last run, which the loop never closes; with an empty result list this
			// puts an empty-string key with no names and adds no headers.
			childrenByGroup.put(current, detailEntries);
			
			adapter = new CookieGroupAdapter(this, groupHeaders, childrenByGroup);
			setListAdapter(adapter);
		} else {
			// A null list means the load failed; the list is cleared, while groupHeaders and
			// childrenByGroup keep the previous load's data.
			setListAdapter(null);
			DebugLog.log(logTag, "failure getting cookies");
		}
	}
	
	@Override
	public final void onStatusChanged(boolean loading) {
		this.loading = loading;
		// Both views are assigned in onCreate, so this must not run before it; the options menu is
		// rebuilt so it can reflect the loading flag.
		if (this.loading) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.normalView.setVisibility(View.GONE);
		} else {
			this.progressBar.setVisibility(View.GONE);
			this.normalView.setVisibility(View.VISIBLE);
		}
		this.invalidateOptionsMenu();
	}
	
	@Override
	public void onClick(View v) {
		if (v == this.closeButton) {
			finish();
		} else if (v == this.closeButton2) {
			finish();
		}
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ExpandableListContextMenuInfo info =(ExpandableListContextMenuInfo)menuInfo;

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        
        // prepare context menu for the different click options
        switch (type) {
	        case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
	            // Each title is a resource string, a space and the host; onContextItemSelected
	            // tells items apart only by these title prefixes, so editing the strings changes
	            // which action runs.
	            menu.add(this.getString(R.string.delete_many) + " " + groupHeaders.get(groupPos));
	            String host = groupHeaders.get(groupPos);
	            List<String> whitelist = CookieManagerUtils.getHostWhitelist(this);
	            if (whitelist != null && whitelist.contains(host)) {
		            menu.add(this.getString(R.string.remove_from_whitelist) + " "+groupHeaders.get(groupPos));
	            } else {
		            menu.add(this.getString(R.string.add_to_whitelist) + " "+groupHeaders.get(groupPos));
	            }
		        break;
	        case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
	            menu.add(this.getString(R.string.delete_one) + " " + groupHeaders.get(groupPos));
	            menu.add(this.getString(R.string.show_details) + " " + groupHeaders.get(groupPos));
	            break;
	    }
	}    
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    ExpandableListContextMenuInfo info =
	       (ExpandableListContextMenuInfo)item.getMenuInfo();

	    int groupPos = -1, childPos = -1, type = ExpandableListView.getPackedPositionType(info.packedPosition);
	    String group = null;
	    groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
	    group = groupHeaders.get(groupPos);
	    // Whitelist items are matched before the position type is looked at; the header colour is
	    // changed on the pressed view directly, without reloading the list.
	    if (item.getTitle().toString().startsWith(this.getString(R.string.add_to_whitelist))) {
	    	CookieManagerUtils.addToWhitelist(this, group);
    		TextView label = (TextView)info.targetView.findViewById(R.id.lblListHeader);
    		label.setTextColor(ContextCompat.getColor(this, R.color.whitelisted_header_text_color));
	    } else if (item.getTitle().toString().startsWith(this.getString(R.string.remove_from_whitelist))) {
	    	CookieManagerUtils.removeFromWhitelist(this, group);
    		TextView label = (TextView)info.targetView.findViewById(R.id.lblListHeader);
    		label.setTextColor(ContextCompat.getColor(this, R.color.normal_header_text_color));
	    } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            // Get the detail that was clicked
            String detail = childrenByGroup.get(group).get(childPos);
			// Deleting one cookie does not check compatibilityState, unlike group deletion and the
			// details screen; on success, reload rebuilds the list from storage.
			if (item.getTitle().toString().startsWith(this.getString(R.string.delete_one))) {
                if (CookieManagerUtils.deleteCookies(this, group, detail)) {
                	reload();
                } else {
    				Toast.makeText(this, this.getString(R.string.delete_one_failed) + " " + group, Toast.LENGTH_SHORT).show();
                }
				
			}
            if (item.getTitle().toString().startsWith(this.getString(R.string.show_details))) {
            	if (CookieManagerUtils.compatibilityState != CompatibilityState.YES) {
            		showLicenseDialog();
            	} else {
                	Intent i = new Intent(getApplicationContext(), CookieDetailActivity.class);
                	i.putExtra("hostKey", group);
                	i.putExtra("name", detail);
                	startActivity(i);
            	}
            }
	    } else {
            // Reached for a group item that is not a whitelist action, which in this menu can only
            // be the delete-all entry; the name passed to deleteCookies is null here, while the
            // child case passes one.
            if (CookieManagerUtils.compatibilityState != CompatibilityState.YES) {
        		showLicenseDialog();
            } else {
                if (CookieManagerUtils.deleteCookies(this, group, null)) {
                	reload();
                } else {
    				Toast.makeText(this, this.getString(R.string.delete_group_failed) + " " + group, Toast.LENGTH_SHORT).show();
                }
            }
	    }
	    
	    return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.activity_main);
		this.emptyMessage = (TextView)findViewById(R.id.empty_message);
		this.closeButton = (Button)findViewById(R.id.closeButton);
		this.closeButton.setOnClickListener(this);
		this.closeButton2 = (Button)findViewById(R.id.closeButton2);
		this.closeButton2.setOnClickListener(this);
		this.normalView = (LinearLayout)findViewById(R.id.normalView);
		this.progressBar =(ProgressBar)findViewById(R.id.progress);

	    registerForContextMenu(getExpandableListView());
	}

	public abstract void reload();

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.log(logTag, "in on start");
		// Switches to the progress view before reload, so the list stays hidden until the loader
		// reports the status change.
		onStatusChanged(true); // this should then invalidate menu
		reload();
	}
}
