package com.alverio.core.util;

public class MathUtils {
	// great-circle distance between two coordinates (spherical law of cosines), in kilometers
	public static Double getKilometersBetweenCoordinates(Double lat1, Double lng1, Double lat2, Double lng2) {
		Double radLat1 = Math.toRadians(lat1);
        Double radLat2 = Math.toRadians(lat2);
        Double radLng1 = Math.toRadians(lng1);
        Double radLng2 = Math.toRadians(lng2);
        // This is the mean Earth radius in kilometres, so the result comes out in kilometres.
        Integer R = 6371;
        // Rounding can push the acos argument slightly above 1 for two identical points, so it is
        // capped at 1, which gives 0.
        Double distKM = R * Math.acos(Math.min(1, Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1)));
		return distKM;
	}
	
}
