/*
 * Lets the user pick which installed app's cookies to manage. onCreate first runs a trivial shell
 * command and closes with a root-required toast if it fails. It then calls checkSettings and, on a
 * null result, goes straight to MainActivity. Otherwise it shows the returned message and fills a
 * spinner with installed apps, rebuilding the list whenever the include-system checkbox changes.
 * Pressing OK resolves the chosen entry to a package name through appNameToPackage. It then offers
 * BrowserSelectClickListener or BrowserFallbackClickListener, each given that package and the
 * display name.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.obtenia.util.Logger;
import com.obtenia.util.Shell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectBrowserActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Spinner browserSpinner = null;
	private Button okButton = null;
	private Button helpButton = null;
	private CheckBox includeSystemCheckBox = null;

	/**
	 * Maps each spinner string "Label (package)" to its package name. Entries are added on each
	 * rebuild but never removed, so lookups keep working after the checkbox is toggled.
	 */
	private HashMap<String, String> appNameToPackage = new HashMap<String, String>();
	private PackageManager packageManager = null;

	private void populateBrowserList() {

		// Flags 0 lists every installed package with no extra data.
		List<PackageInfo> packs = packageManager.getInstalledPackages(0);

		int size = packs.size();

		ArrayList<String> browserArrayList = new ArrayList<String>();

		boolean includeSystem = includeSystemCheckBox.isChecked();
		String logTag = "CookieManagerForSystemWebView_SelectBrowser";

		Logger.log(logTag, "include system apps: " + includeSystem);

		PackageInfo packageInfo = null;

		String label = null;
		String packageName = null;

		for (int idx = 0; idx < size; idx++) {

			packageInfo = packs.get(idx);

			label = packageInfo.applicationInfo.loadLabel(packageManager)
					.toString();
			packageName = packageInfo.packageName;

			// skip this app itself
			if (!"com.obtenia.cookiemanagerforsystemwebview".equals(packageName)) {
				// An app is kept when system apps are included or its FLAG_SYSTEM bit is clear.
				// For example, a system app is skipped while the box is unchecked.
				if (!((!includeSystem && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))) {

					String displayName = label + " (" + packageName + ")";

					appNameToPackage.put(displayName, packageName);

					Logger.log(logTag, "Added app: " + label + " - " + packageName);

					browserArrayList.add(displayName);
				}
			}
		}

		// Sorted by the display string, so apps are ordered by label and then by package.
		Collections.sort(browserArrayList);
		String[] labelArray = new String[browserArrayList.size()];
		ArrayAdapter<String> dataAdapter = null;
		labelArray = browserArrayList.toArray(labelArray);
		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, labelArray);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		browserSpinner.setAdapter(dataAdapter);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		populateBrowserList();
	}

	@Override
	public void onClick(View v) {

		if (v == helpButton) {

			CookieManagerUtils.showUrlDialog(this, getString(R.string.help_url));
		}

		else if (v == okButton) {

			// -1 is the spinner's value for no selection, as when the list is empty.
			if (-1 == browserSpinner.getSelectedItemPosition()) {
				String logTag = "CookieManagerForSystemWebView_SelectBrowser";

				Logger.log(logTag, "nothing selected in spinChooseApp");

				String msg = getString(R.string.missing_selection);

				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

			} else {

				String selectedItem = (String) browserSpinner.getSelectedItem();

				// Strips the " (package)" suffix to get the label. The match is greedy, so "Foo
				// (Beta) (pkg)" becomes "Foo".
				String name = selectedItem.replaceAll(" \\(.+\\)", "");

				String packageName = appNameToPackage
						.get(browserSpinner.getSelectedItem());

				Logger.log("CookieManagerForSystemWebView_SelectBrowser",
						"user selected: " + selectedItem + ", " + packageName);

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);

				String message = getString(R.string.please_be_patient);
				dialog.setMessage(message);

				dialog.setTitle(R.string.app_name);
				dialog.setPositiveButton(
						getString(R.string.useNormalFindMethod),
						new BrowserSelectClickListener(this, packageName, name));

				dialog.setNeutralButton(
						getString(R.string.useSlowFindMethod),
						new BrowserFallbackClickListener(this,
								packageName, name));

				dialog.create().show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// a trivial shell command that fails when root access is unavailable
		if (Shell.run("echo 1", 0L, null) != 0) {
			String msg = getString(R.string.requiresRoot);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

			finish();
		} else {

			setContentView(R.layout.activity_select_browser);

			// Touches outside the window do not close this activity.
			setFinishOnTouchOutside(false);

			browserSpinner = (Spinner) findViewById(R.id.spinChooseApp);

			okButton = (Button) findViewById(R.id.btnOk);
			okButton.setOnClickListener(this);

			helpButton = (Button) findViewById(R.id.btnHelp);
			helpButton.setOnClickListener(this);

			includeSystemCheckBox = (CheckBox) findViewById(R.id.chkIncludeSystem);
			includeSystemCheckBox.setOnCheckedChangeListener(this);
			packageManager = getPackageManager();

			String failureMsg = CookieManagerUtils.checkSettings(this);

			// A null result leads straight to MainActivity, and this screen closes before the list
			// is built.
			if (failureMsg == null) {

				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {

				if (failureMsg != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					String msg = "";

					if (CookieManagerUtils.selectedBrowserName != null) {
						msg = CookieManagerUtils.selectedBrowserName + ": ";
					}
					msg = msg + failureMsg;

					builder.setMessage(msg);
					builder.setTitle(R.string.app_name);

					builder.setPositiveButton(R.string.ok, null);

					AlertDialog alertDialog = builder.create();

					alertDialog.show();
				}

				// The list is built only after the message dialog is shown; the checkbox listener
				// rebuilds it later.
				populateBrowserList();

				// Greys the bar that holds the window title by coloring the title view's parent.
				View titleView = this.getWindow().findViewById(
						android.R.id.title);
				View titleBar = (View) titleView.getParent();

				titleBar.setBackgroundColor(android.graphics.Color.GRAY);
			}
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

	}
}
