package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * This base interface provides a definition of the roles and responsibilities
 * of a Response object.
 *
 */
@ApiClass( "response" )
public
interface Response
{
  @Override
  @ApiDescription( "Returns a description of this object." )
  @ApiSince( "06-14-07" )
  public
  String toString ();

  /**
   * Gives access to the Data carried by this response, with no arguments and no checked exception.
   */
  @ApiDescription( "Returns the Data object for this response." )
  @ApiSince( "05-31-07" )
  public
  Data getData ();
}
//======================================================================
