/*
 * Registered lookup for emails whose findUsage returns a new, empty list on every call.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Email;

import java.util.ArrayList;
import java.util.List;

public class EmailLookupSpi implements DependencyLookupSpi<Email> {

    public static final String BILLING_EMAIL = "billing email";

    @Override
    public List<Dependency<?>> findUsage(Email email, LookupContext dhlc) {
        List<Dependency<?>> result = new ArrayList<Dependency<?>>();

        return result;
    }

}
