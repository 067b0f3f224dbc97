package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Packets represent an object in a pal.
 */
@ApiClass("commonPacket")
public interface CommonPacket {
    @Override
    @ApiDescription("Returns a description of this object")
    @ApiSince("10-12-2009")
    String toString();

    /**
     * <p>Returns the value of the specified property.
     * @param name The name of the property.
     * @throws WorkflowException
     */
    @ApiDescription("Returns the specified property.")
    @ApiParams("name")
    @ApiSince("10-12-2009")
    String getProperty(String name) throws WorkflowException;

    /**
     * <p>Sets the value of the specified property.
     * @param name A string literal representing the property name.
     * @param value A string literal representing the property value.
     * @throws WorkflowException
     */
    @ApiDescription("Sets the specified property.")
    @ApiParams("name,value")
    @ApiSince("10-12-2009")
    void setProperty(String name, String value) throws WorkflowException;

    /**
     *  Removes the specified property.
     *  @param name The name of the property to be removed.
     *  @throws WorkflowException
     */
    @ApiDescription("Deletes the specified property.")
    @ApiParams("name")
    @ApiSince("10-12-2009")
    void deleteProperty(String name) throws WorkflowException;

    /**
     *  <p>Returns all properties of this Packet.  Changes made to these properties are automatically persisted.
     *  @return A Data object representing all the properties stored in this Packet entry.
     *     @throws WorkflowException
     */
    @ApiDescription("Returns all properties of this Packet.  Changes made to these items are automatically persisted.")
    @ApiSince("10-12-2009")
    Data getProperties() throws WorkflowException;

    /**
     *  <p>Returns true if the properties of this packet are read only.
     *  @return Returns true if the packet is read only, false if fully writable.
     */
    @ApiDescription("Returns true if properties are read only.")
    @ApiSince("08-13-2010")
    boolean isReadonly();
}
