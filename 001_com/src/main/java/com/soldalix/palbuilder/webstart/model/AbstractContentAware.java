/*
 * Base for content handlers that keep a pal file's content in a local backend file. The static
 * create methods pick the concrete handler: parent repository first, then resource chain, then
 * plain repository. They return null when none applies. A created handler starts enabled, and
 * isActive reports the same flag.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.PalFileContentAware;

import java.io.File;
import java.util.UUID;

public abstract class AbstractContentAware<T extends PalFile> implements PalFileContentAware<T> {
	
	protected T file;
	
	protected File backend;
	
	protected boolean enabled = false;
	
	protected boolean showProgress = false;
	
	public static <T extends PalFile> AbstractContentAware<T> create(T file, boolean parent, String chainedGuid, String chainedSecureId) {
		
		AbstractContentAware<T> aware = null;
		// Order matters. The parent flag wins over chain ids, and the repository case applies only
		// when neither is given. Both chain ids must be non-null for the chain case.
		if (parent) {
			aware = new ParentRepositoryContentAware<>(file);
		} else if (chainedGuid != null && chainedSecureId != null) {
			aware =  new ResourceChainContentAware<>(file, chainedGuid, chainedSecureId);
		} else if (PalbuilderModel.getInstance().isRepository()) {
			aware =  new RepositoryContentAware<>(file);
		}
		
		if (aware != null) {
			aware.enabled = true;
		}
		return aware;
	}

	public static <T extends PalFile> AbstractContentAware<T> create(T file, File backend, boolean parent, String chainedResourceId) {
		
		AbstractContentAware<T> aware = null;
		if (parent) {
			aware =  new ParentRepositoryContentAware<>(file, backend);
		} else if (chainedResourceId != null) {
			// Here the chain's secure id isn't passed in. It is looked up in the current session
			// by the chained resource id.
			aware =  new ResourceChainContentAware<>(file, backend, PalbuilderModel.getInstance().getSession().getChainedSecureId(chainedResourceId));
		} else if (PalbuilderModel.getInstance().isRepository()) {
			aware =  new RepositoryContentAware<>(file, backend);
		}
		
		if (aware != null) {
			aware.enabled = true;
		}
		return aware;
	}

	public File getBackend() {
		return backend;
	}
	
	public T getFile() {
		return file;
	}

	protected AbstractContentAware(T file, String fileDir) {
		this.file = file;

		// Each handler gets a fresh random UUID file name under the config directory, the local
		// GUID and fileDir, so handlers never share a backend file.
		File dir = new File(LocalConfiguration.getConfigDir() + "/" + PalbuilderModel.getInstance().getLocalGUID() + "/" + fileDir);
		if (!dir.exists()) dir.mkdirs();
		this.backend = new File(dir, UUID.randomUUID().toString());
	}

	protected AbstractContentAware(T file, File backend) {
		this.file = file;
		this.backend = backend;

		// The backend file itself isn't created, only its parent directory.
		if (!backend.getParentFile().exists()) backend.getParentFile().mkdirs();
	}

	public int getSize() {
		// Returns 0 when there is no backend or the file doesn't exist yet; otherwise the file
		// length is narrowed to int.
		int size = 0;
		if (backend != null && backend.exists()) {
			size = (int) backend.length();
		}
		return size;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public boolean isActive() {
		return enabled; 
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
