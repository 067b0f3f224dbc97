package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;

/** Mutable pal used by the installer.
 *
 */
@ApiClass("installerPal")
public interface InstallerPal extends MutablePal {
}
