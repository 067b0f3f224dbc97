package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Interface definition for geo related functionality.
 */
@ApiClass("geoUtil")
public interface GeoUtil {

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("08-27-2019")
    String toString();

    /**
     * Returns the distance between the two coordinates.
     *
     * @param lat1 The latitude of the first point
     * @param lon1 The longitude of the first point
     * @param lat2 The latitude of the second point
     * @param lon2 The longitude of the second point
     * @return the distance between the two coordinates.
     */
    @ApiDescription("Returns the distance between the two coordinates.")
    @ApiSince("08-27-2019")
    double getDistance(@ApiParam(name = "lat1") double lat1,
                       @ApiParam(name = "lon1") double lon1,
                       @ApiParam(name = "lat2") double lat2,
                       @ApiParam(name = "lon2") double lon2) throws WorkflowException;

    /**
     * Adds a new column to the datalist called 'distance' and calculates the distance
     * between the initial provided coordinates and the row and returns the maximum distance.
     *
     * @param lat  The latitude of the initial point
     * @param lon  The longitude of the initial point
     * @param list The list to evaluate
     * @return the maximum distance
     */
    @ApiDescription("Adds a new column to the datalist called 'distance' and " +
            "calculates the distance between the initial provided coordinates and the row " +
            "and returns the maximum distance.")
    @ApiSince("08-27-2019")
    double calcDistances(@ApiParam(name = "lat") double lat,
                         @ApiParam(name = "lon") double lon,
                         @ApiParam(name = "list", required = true, allowEmpty = false) PacketDataList list) throws WorkflowException;

    /**
     * Adds a new column to the datalist called 'distance' and calculates the distance
     * between the first row and the remaining rows.
     *
     * @param list The list to evaluate
     * @return the maximum distance
     */
    @ApiDescription("Adds a new column to the datalist called 'distance' and " +
            "calculates the distance between the first row and the " +
            "remaining rows.")
    @ApiSince("08-27-2019")
    double calcDistances(@ApiParam(name = "list", required = true, allowEmpty = false) PacketDataList list) throws WorkflowException;

    /**
     * Returns a Data object containing latitude and longitude geo-coordinate of the approximate
     * center of the list.
     *
     * @param list The list to evaluate
     * @return a Data object containing latitude and longitude geo-coordinate of the approximate
     * center of the list.
     */
    @ApiDescription("Returns a Data object containing latitude and " +
            "longitude geo-coordinate of the approximate center of " +
            "the list.")
    @ApiSince("08-27-2019")
    Data getCenter(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list) throws WorkflowException;

    /**
     * Returns a Data object containing latitude and longitude of the Northern most point of the list
     * starting at the specified latitude.
     * @param list The list to evaluate
     * @param latitude The starting lattitude
     * @return the latitude and longitude of the Northernmost point
     */
    @ApiDescription("Returns a Data object containing latitude and " +
            "longitude of the Northern most point of the list " +
            "starting at the specified latitude.")
    @ApiSince("08-27-2019")
    Data getNorth(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list,
                  @ApiParam(name = "latitude") double latitude) throws WorkflowException;

    /**
     * Returns a Data object containing latitude and longitude of the Southern most point of the list
     * starting at the specified latitude.
     * @param list The list to evaluate
     * @param latitude The starting lattitude
     * @return the latitude and longitude of the Southernmost point
     */
    @ApiDescription("Returns a Data object containing latitude and " +
            "longitude of the Southern most point of the list " +
            "starting at the specified latitude.")
    @ApiSince("08-27-2019")
    Data getSouth(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list,
                  @ApiParam(name = "latitude") double latitude) throws WorkflowException;

    /**
     * Returns a Data object containing latitude and longitude of the Eastern most point of the list
     * starting at the specified longitude.
     * @param list The list to evaluate
     * @param longitude The starting longitude
     * @return the latitude and longitude of the Easternmost point
     */
    @ApiDescription("Returns a Data object containing latitude and " +
            "longitude of the Eastern most point of the list " +
            "starting at the specified longitude.")
    @ApiSince("08-27-2019")
    Data getEast(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list,
                 @ApiParam(name = "longitude") double longitude) throws WorkflowException;

    /**
     * Returns a Data object containing latitude and longitude of the Western most point of the list
     * starting at the specified longitude.
     * @param list The list to evaluate
     * @param longitude The starting longitude
     * @return the latitude and longitude of the Westernmost point
     */
    @ApiDescription("Returns a Data object containing latitude and " +
            "longitude of the Western most point of the list " +
            "starting at the specified longitude.")
    @ApiSince("08-27-2019")
    Data getWest(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list,
                 @ApiParam(name = "longitude") double longitude) throws WorkflowException;

    /**
     * Returns the distance between the Northern-most and Southern-most points of the list
     * @param list The list to evaluate
     * @return the distance between the Northern-most and Southern-most points of the list
     */
    @ApiDescription("Returns the distance between the Northern-most and " +
            "Southern-most points of the list")
    @ApiSince("08-27-2019")
    double getLatitudeDistance(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list) throws WorkflowException;

    /**
     * Returns the distance between the Eastern-most and Western-most points of the list
     * @param list The list to evaluate
     * @return the distance between the Eastern-most and Western-most points of the list
     */
    @ApiDescription("Returns the distance between the Eastern-most and " +
            "Western-most points of the list")
    @ApiSince("08-27-2019")
    double getLongitudeDistance(@ApiParam(name = "list", required = true, allowEmpty = false) final DataList list) throws WorkflowException;

    /**
     * Returns true if the specified coordinate is within the are of the specified path.
     * @param latitude The latitude coordinate
     * @param longitude The longitude coordinate
     * @param list The path to check within
     * @return true if the specified geo-coordinate is within the are of the specified path.
     */
    @ApiDescription("Returns true if the specified coordinate is within the are " +
            "of the specified path.")
    @ApiSince("08-27-2019")
    boolean isCoordinateInsidePath(@ApiParam(name = "latitude") double latitude,
                                   @ApiParam(name = "longitude") double longitude,
                                   @ApiParam(name = "list", required = true, allowEmpty = false) final DataList list) throws WorkflowException;

    /**
     * Adds a Mercator projection of the list as x,y coordinates.  The anticipated target is
     * an image of given height and width.
     * @param list The list to transform
     * @param height The height of the projection
     * @param width The width of the projection
     * @param zoom The zoom of the projection (max 12)
     */
    @ApiDescription("Adds a Mercator projection of the list as x,y coordinates.  " +
            "The anticipated target is an image of given height and width.")
    @ApiSince("08-27-2019")
    void toMercator(@ApiParam(name = "list", required = true, allowEmpty = false) PacketDataList list,
                    @ApiParam(name = "height") int height,
                    @ApiParam(name = "width") int width,
                    @ApiParam(name = "zoom", max = 12) int zoom) throws WorkflowException;

    /**
     * Injects the data into the new list based on relative distance to other points
     * on the list.  Data must have latitude,longitude coordinates.
     *
     * @param list The list to transform
     * @param data The new data point
     * @return the new list with the data injected.
     */
    @ApiDescription("Injects the data into the new list based on relative distance " +
            "to other points on the list.  Data must have latitude,longitude coordinates.")
    @ApiSince("08-27-2019")
    PacketDataList inject(@ApiParam(name = "list", required = true, allowEmpty = false) DataList list,
                          @ApiParam(name = "data", required = true, allowEmpty = false) Data data) throws WorkflowException;

    /**
     * Sorts the list by distance relative to each other and starting with the first row.
     * Returns the new sorted list with two new columns- distance and sort.
     *
     * @param list The list to sort
     * @return the new sorted list with two new columns- distance and sort.
     */
    @ApiDescription("Sorts the list by distance relative to each other and " +
            "starting with the first row. Returns the new sorted list " +
            "with two new columns- distance and sort.")
    @ApiSince("08-27-2019")
    PacketDataList sort(@ApiParam(name = "list", required = true, allowEmpty = false) DataList list) throws WorkflowException;
}
