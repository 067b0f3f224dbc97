package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * File representing image content.
 */
@ApiClass(value = "imageFile", description = "File representing image content")
public interface ImageFile extends File {

    /**
     * Returns a string representation of the object.
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    String toString();

    /**
     * If file is an image type, clips the image
     * @param x - x
     * @param y - y
     * @param w - w
     * @param h - h
     */
    @ApiDescription("If file is an image type, clips the image")
    @ApiSince("09-05-2008")
    @ApiParams("x,y,w,h")
    void clip(int x, int y, int w, int h) throws WorkflowException;

    /**
     * Transforms the size of the file (only works on images) by reducing the width to the specified with. If
     * the width is already less than the specified width, this does nothing.
     *
     * @param maxWidth the width to shrink the image to.
     */
    @ApiDescription("Transforms the size of the file (only works on images) by reducing the width to the specified with. If " +
            "the width is already less than the specified width, this does nothing.")
    @ApiSince("04-10-07")
    @ApiParams("maxWidth")
    void resizeWidth(int maxWidth);

    /** Rotates this image by an angle provided in degrees. Image rotated clockwise if angle is a positive number and counter-clockwise if angle is a negative number
     *
     * @param degrees rotation angle in degrees.
     */
    @ApiDescription("Rotates this image by an angle provided in degrees. Image rotated clockwise if angle is a positive number and counter-clockwise if angle is a negative number")
    @ApiSince("10-19-2011")
    void rotate (@ApiParam(name = "degrees", description = "rotation angle in degrees" ) int degrees) throws WorkflowException;

    /** Returns image height
     *
     * @return image height.
     */
    @ApiDescription("Returns image height")
    @ApiSince("11-17-2011")
    int getHeight() throws WorkflowException;

    /** Returns image width
     *
     * @return image width.
     */
    @ApiDescription("Returns image width")
    @ApiSince("11-17-2011")
    int getWidth() throws WorkflowException;

    /**
     * Returns a copy of the file
     * @return A copy of the file.
     */
    @Override
    @ApiDescription("Returns a copy of the file")
    @ApiSince("11-17-2011")
    ImageFile copy() throws WorkflowException;

    /**
     * Returns metadata of this image file (not all of which might be present):
     * longitude,latitude,date,camera,manufacturer,focalLength,fStop,exposureTime,isoSpeedRatings
     * shutterSpeedValueAPEX,shutterSpeedExposureTime,apertureValueAPEX,subjectDistance,dateTimeOriginal,
     * orientation,height,width,p0-p12.  p0-p12 contains pixel colors for 13 points on the image in hex.
     *
     * @return metadata of this image file
     */
    @ApiDescription("Returns metadata of this image file (not all of which might be present): " +
            "longitude,latitude,date,camera,manufacturer,focalLength,fStop,exposureTime,isoSpeedRatings\n" +
            "shutterSpeedValueAPEX,shutterSpeedExposureTime,apertureValueAPEX,subjectDistance,dateTimeOriginal," +
            "orientation,height,width,p0-p12.  p0-p12 contains pixel colors for 13 points on the image in hex.")
    @ApiSince("01-26-2017")
    Data getImageMetadata() throws WorkflowException;
}
