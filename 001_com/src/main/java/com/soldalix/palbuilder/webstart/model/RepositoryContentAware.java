/*
 * Caches a PalFile's content in a local backend file and fetches it from the repository when that
 * file is missing. The constructors move any content the PalFile already holds into the backend
 * file and clear it on the PalFile, so later reads go through getPalFileContent. When the backend
 * file is absent, getPalFileContent runs checkout, through ProgressMonitor if showProgress is set,
 * then writes the returned bytes to disk and returns them. Subclasses override checkout to pass a
 * different third argument to the service manager.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RepositoryContentAware<T extends PalFile> extends AbstractContentAware<T> {


    RepositoryContentAware(T file) {
        this(file, "files");
    }

    RepositoryContentAware(T file, String fileDir) {
        super(file, fileDir);
        // Content present at construction is written to disk and then cleared from the PalFile. If
        // that write fails, setPalFileContent throws IllegalStateException and construction fails.
        byte[] real = file.getContent();
        if(real!=null){
            setPalFileContent(file, real);
            file.setContent(null);
        }
        // Downloads triggered by getPalFileContent run through ProgressMonitor by default.
        this.showProgress = true;
    }

    RepositoryContentAware(T file, File backend) {
        super(file, backend);
        byte[] real = file.getContent();
        if(real!=null){
            setPalFileContent(file, real);
            file.setContent(null);
        }
        this.showProgress = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getPalFileContent(final T file) {
        // A missing backend file means the content was never downloaded or was removed with
        // setPalFileContent(null), so the repository is queried.
        if(!backend.exists()){
            // try to retrieve
            try {
                Operation<ComposerResult> op = new Operation<ComposerResult>(){

                    @Override
                    public String getDescription() {
                        return "Downloading repository file: " + RepositoryContentAware.this.file.getShortFileName();
                    }

                    @Override
                    public ComposerResult run(OperationCallback callback) throws Exception {
                        return checkout();
                    }};

                ComposerResult result = null;
                if(showProgress){
                    result = ProgressMonitor.run(op);
                }else{
                    // Without progress, the operation runs on the calling thread with a null
                    // callback; checkout does not use the callback.
                    result = op.run(null);
                }

                // A failed result, a null PalFile or null content all give null without creating a
                // backend file, so the next call tries the download again.
                if(result!=null && result.isSuccess()){
                    PalFile palFile = result.getPalFile();
                    if(palFile!=null && palFile.getContent()!=null){
                        // write file
                        FileOutputStream os = new FileOutputStream(backend);
                        os.write(palFile.getContent());
                        os.flush();
                        os.close();

                        // done
                        return palFile.getContent();
                    }
                }
                return null;
            } catch (Exception ex) {
                // Any exception from the download or the write is logged and reported as null
                // rather than thrown to the caller.
                Log.error(ex);
                return null;
            }
        }else{
            FileInputStream is = null;
            try {
                is = new FileInputStream(backend);
                // An existing backend file is read fully and returned without contacting the
                // repository.
                return StreamReader.readStreamAsBytes(is);
            } catch (FileNotFoundException ex) {
                Log.error(ex);
                return null;
            }finally{
                try {
                    if(is!=null)is.close();
                } catch (IOException ex) {
                    Log.error(ex);
                }
            }
        }
    }

    /**
     * The base checkout passes null as the third argument; subclasses supply a parent id or a
     * secure id there instead.
     */
    protected ComposerResult checkout() throws Exception {
        return PalbuilderModel.getInstance().getServiceManager()
                .checkOutRepositoryFile(
                file.getFilename(), FileType.getFileType(file)
                .getTypeName(), null);
    }

    /**
     * Set file content. If null is passed, then file content is removed
     */
    @Override
    public final void setPalFileContent(T file, byte[] bytes) {
        // Deleting the backend file makes the next getPalFileContent call download the content
        // again.
        if(bytes==null){
            if(backend.exists()){
                backend.delete();
            }
        }else{
            FileOutputStream os = null;
            boolean written = false;
            try {
                os = new FileOutputStream(backend);
                os.write(bytes);
                os.flush();
                written = true;
            } catch (Exception ex) {
                Log.error(ex);
                throw new IllegalStateException(ex);
            }finally{
                try {
                    if(os!=null){
                        os.close();
                    }
                } catch (IOException ex) {
                    Log.error(ex);
                }
                // If opening or writing failed, any partial file is removed, so a later read
                // downloads again instead of returning truncated bytes.
                if(!written && backend.exists()){
                    backend.delete();
                }
            }

        }
    }
}
