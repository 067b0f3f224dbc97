/*
 * Repository-backed content holder whose files live in the "parentFiles" directory. Its checkout
 * passes the model's parent id as the third argument to the repository checkout, where the base
 * class passes null.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;

import java.io.File;

public class ParentRepositoryContentAware<T extends PalFile> extends RepositoryContentAware<T>{

    protected ParentRepositoryContentAware(T file) {
        super(file, "parentFiles");
    }

    protected ParentRepositoryContentAware(T file, File backend) {
        super(file, backend);
    }

    @Override
    protected ComposerResult checkout() throws Exception {
        return PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(
                file.getFilename(), FileType.getFileType(file).getTypeName(),
                PalbuilderModel.getInstance().getParentId());
    }

}
