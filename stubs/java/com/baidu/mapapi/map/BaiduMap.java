// Plain stand-in for the Baidu map SDK's map controller (a renderer that is not served): it keeps
// the markers added to it, the info window shown (its view is placed in the MapView, and a click
// on it calls its listener) and the camera state; performMarkerClick answers a tap on a marker
// through the marker click listener. Nothing is drawn.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newOverlay();
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the marker: returns whether the listener consumed it. */
	public boolean performMarkerClick(Marker marker) {
		if (!markers.contains(marker) || markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.listener != null) {
			window.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		mapView.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public Projection getProjection() {
		return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(mapStatus);
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = new MapStatus(next.target, zoom);
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChange(mapStatus);
			mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}
}
