/*
 * A dialog that lists media render devices by name and reports a row tap or the close button to a
 * DeviceSearchDialogListener. Devices can arrive before or after the view exists. When no adapter
 * has been built yet, setDeviceList stores the list and onCreateView builds the adapter from its
 * names. Once the adapter exists, later lists are merged into both the adapter and mDevices,
 * skipping names already present. A tapped row's position indexes mDevices, so both lists are
 * appended in the same order.
 */
package com.sohu.sohucinema.ui.player;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.sohucinema.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchDialogFragment extends DialogFragment {
	private DeviceSearchDialogListener mListener;
	private List<MediaRender> mDevices;
	private View mLoading;
	
	private ArrayAdapter<String> mAdapter;

	public static DeviceSearchDialogFragment newInstance() {
		DeviceSearchDialogFragment dsdf = new DeviceSearchDialogFragment();
		return dsdf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back press and outside touches do not close the dialog; the close icon only notifies the
		// listener and does not dismiss anything itself.
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	public void setListener(DeviceSearchDialogListener l) {
		mListener = l;
	}

	public void setDeviceList(final List<MediaRender> devices) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The update is posted to the UI thread because it changes the adapter and a view;
			// when the fragment has no activity, the list is dropped.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mLoading != null) {
						mLoading.setVisibility(View.INVISIBLE);
					}
					if(mAdapter != null) {
						for(MediaRender r : devices) {
							boolean found = false;
							for(int i = 0; i < mAdapter.getCount(); i++) {
								if(r.getName().equals(mAdapter.getItem(i))) {
									found = true;
									break;
								}
							}
							if(!found) {
								mAdapter.add(r.getName());
							}
						}
						if(mDevices != null) {
							for(MediaRender r : devices) {
								boolean listed = false;
								for(MediaRender d : mDevices) {
									if(r.getName().equals(d.getName())) {
										listed = true;
										break;
									}
								}
								if(!listed) {
									mDevices.add(r);
								}
							}
						} else {
							mDevices = devices;
						}
					} else {
						// Before onCreateView has built the adapter, the caller's list object
						// itself is kept, and later merges append to that same object.
						mDevices = devices;
					}
				}
			});
		}
	}
	
	/**
	 * Returns an empty string for a null device, null if the device has no name, and otherwise the
	 * name with newlines removed.
	 */
	public static String getDeviceName(MediaRender device) {
		String name = "";
		if(device != null) {
			name = device.getName();
			if(name != null) {
				name = name.replaceAll("\n", "");
			}
		}
		return name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.device_search_dialog, container, false);
		mLoading = v.findViewById(R.id.device_search_loading);
		ImageView close = (ImageView) v.findViewById(R.id.device_search_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onDialogClose();
				}
			}
		});
		
		ListView list = (ListView) v.findViewById(R.id.device_search_list);
		if(mAdapter == null) {
			ArrayList<String> deviceNames = new ArrayList<String>();
			if(mDevices != null) {
				for(MediaRender r : mDevices) {
					deviceNames.add(r.getName());
				}
			}
			mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.dlna_search_item_list, R.id.dlna_device_name, deviceNames);
		}
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position >= 0 && position < mDevices.size()) {
					MediaRender r = mDevices.get(position);
					if(mListener != null) {
						mListener.onDeviceSelected(r);
					}
				}
			}
		});
		return v;
	}
	
	public boolean isEmpty() {
		return mDevices == null || (mDevices != null && mDevices.isEmpty());
	}
	
	public void showEmpty() {
	}
	
	/**
	 * mLoading is only set in onCreateView, so call this only after the view has been created.
	 */
	public void hideLoading() {
		mLoading.setVisibility(View.INVISIBLE);
	}

	public interface DeviceSearchDialogListener {
		public void onDialogClose();
		public void onDeviceSelected(MediaRender device);
	}
}
