/*
 * External content store that, while active, replaces a PalFile's own byte field for reads and
 * writes.
 */
package com.veldalor.pal;

public interface PalFileContentAware<T extends PalFile> {
    public byte[] getPalFileContent(T palFile);
    public void setPalFileContent(T palFile, byte[] content);
    public boolean isActive();
}
