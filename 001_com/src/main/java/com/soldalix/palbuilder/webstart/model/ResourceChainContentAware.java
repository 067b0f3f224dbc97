/*
 * Repository-backed content stored in a directory named "res-" plus the guid, whose checkout
 * passes a secure id as the third repository argument.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;

import java.io.File;

public class ResourceChainContentAware<T extends PalFile> extends RepositoryContentAware<T>{

    /**
     * Sent with every checkout of this holder's file.
     */
    private String secureId;
    private String guid;

    protected ResourceChainContentAware(T file, String guid, String secureId) {
        super(file, "res-" + guid);
        this.secureId = secureId;
        this.guid = guid;
    }

    /**
     * This constructor leaves guid unset, so getGuid returns null for holders built with an
     * explicit backend file.
     */
    protected ResourceChainContentAware(T file, File backend, String secureId) {
        super(file, backend);
        this.secureId = secureId;
    }

    @Override
    protected ComposerResult checkout() throws Exception {
        return PalbuilderModel.getInstance().getServiceManager()
                .checkOutRepositoryFile(
                file.getFilename(), FileType.getFileType(file)
                .getTypeName(), secureId);
    }

    public String getGuid() {
        return guid;
    }
}
