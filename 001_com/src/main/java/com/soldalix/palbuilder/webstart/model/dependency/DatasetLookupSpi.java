/*
 * Finds the dataviews that refer to a dataset: by its current name in the pal's dataviews and, for
 * a shadow context, by its name in the parent among the parent's dataviews, flagging those results
 * as parent dependencies.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatasetLookupSpi implements DependencyLookupSpi<Dataset> {

    @Override
    public List<Dependency<?>> findUsage(Dataset ds, LookupContext dhlc) {
        List<Dependency<?>> result = new ArrayList<Dependency<?>>();
        String dsName = dhlc.getNameInChild(ds);
        checkDependencies(dsName, dhlc.getPal().getDataviews().values(), result, false);
        if (dhlc.isShadow()) {
            dsName = dhlc.getNameInParent(ds);
            checkDependencies(dsName, dhlc.getParent().getDataviews().values(), result, true);
        }
        return result;
    }

    /**
     * dsName must be non-null. Each view's dataset map values are copied into a set, and the loop
     * stops at the first match, so a view that refers to the dataset several times is still added
     * only once.
     */
    private void checkDependencies(String dsName, Collection<Dataview> views, List<Dependency<?>> result, boolean isParent) {
        for (Dataview view: views) {
            Set<String> dsNames = new HashSet<String>(view.getDatasets().values());
            for (String name: dsNames) {
                if (dsName.equals(name)) {
                    Dependency<Dataview> dep = new Dependency<Dataview>(view, isParent);
                    result.add(dep);
                    break;
                }
            }
        }
    }

}
