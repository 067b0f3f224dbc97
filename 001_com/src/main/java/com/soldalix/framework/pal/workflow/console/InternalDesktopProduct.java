/*
 * Declares a desktop product (toolbar) listed in the store, with lifecycle operations and read
 * access to its metadata. Its state is read through getData and the name getters, while enable,
 * disable, approve and reject change how the store treats it. update replaces all properties with
 * a Data container described by InternalPalStore.validateDesktopProduct, and getId yields the guid
 * used in internal calls.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * A desktop product (toolbar) in the store, identified by an internal product key (guid), with its metadata
 * held in a Data container.
 */
@ApiClass("desktopProduct")
@ApiSystem
public interface InternalDesktopProduct {
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("08-11-09")
    String toString();

    @ApiDescription("Returns a Data object with information on this product.")
    @ApiSince("08-11-09")
    Data getData();

    /**
     * Check this count before reject, which breaks every installed toolbar, whereas disable only
     * hides the product from the store.
     */
    @ApiDescription("Returns the number of installations of this product.")
    @ApiSince("09-02-09")
    int getInstallCount() throws WorkflowException;

    @ApiDescription("Approves this desktop product.")
    @ApiSince("09-02-09")
    void enable() throws WorkflowException;

    @ApiDescription("Disables this product- making it no longer visible from the store.  This does not disable existing installations of the toolbar.")
    @ApiSince("09-02-09")
    void disable() throws WorkflowException;

    @ApiDescription("Approves this desktop product.")
    @ApiSince("08-11-09")
    void approve() throws WorkflowException;

    @ApiDescription("Rejects this desktop product.  Warning, rejecting will make all toolbar installations (if any) no longer functional.")
    @ApiSince("08-11-09")
    void reject() throws WorkflowException;

    /**
     * This is not the display name: pass this guid to other internal API calls and use
     * getProductName for display.
     */
    @ApiDescription("Returns the internal product key (guid) for this desktop software.  Use this id for internal API calls.")
    @ApiSince("08-11-09")
    String getId();

    @ApiDescription("Returns the product name.")
    @ApiSince("08-11-09")
    String getProductName() throws WorkflowException;

    @ApiDescription("Returns the publisher.")
    @ApiSince("08-11-09")
    String getPublisher() throws WorkflowException;

    /**
     * Every property is replaced at once, so the Data must hold the full set; its expected shape
     * is given by InternalPalStore.validateDesktopProduct.
     */
    @ApiDescription("Updates all properties of this product.  See InternalPalStore.validateDesktopProduct.")
    @ApiSince("09-16-09")
    @ApiParams("data")
    void update(Data data) throws WorkflowException;

}
