package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

public class LookupContext {

  /**
   * getPal is the pal being edited and the source of child-side hits; in the lookups shown,
   * getParent is read only after isShadow returns true.
   */
  public Pal getPal() {
    return PalbuilderModel.getInstance().getPal();
  }

  public Pal getParent() {
    return PalbuilderModel.getInstance().getParentPal();
  }

  public boolean isRepository() {
    return PalbuilderModel.getInstance().isRepository();
  }

  public boolean isShadow() {
    return PalbuilderModel.getInstance().isShadow();
  }

  /**
   * Picks a type key from the object's class and asks PalManager.findOldName for the parent-side
   * name. PalFile objects use their editor file type and filename, and each data kind uses a fixed
   * string and its name. The instanceof tests run in order, so the first matching branch wins, and
   * any other type gives null.
   */
  public String getNameInParent(Object palObject) {
    if (palObject instanceof PalFile) {
      PalFile palFile = (PalFile) palObject;
      return PalManager.findOldName(FileType.getEditorFile(palFile).getFileType(), palFile.getFilename());
    } else if (palObject instanceof DataList) {
      DataList dataList = (DataList) palObject;
      return PalManager.findOldName("datalist", dataList.getName());
    } else if (palObject instanceof Data) {
      Data data = (Data) palObject;
      return PalManager.findOldName("data", data.getName());
    } else if (palObject instanceof Dataset) {
      Dataset dataset = (Dataset) palObject;
      return PalManager.findOldName("dataset", dataset.getName());
    } else if (palObject instanceof Dataview) {
      Dataview dataview = (Dataview) palObject;
      return PalManager.findOldName("dataview", dataview.getName());
    }

    return null;
  }

  /**
   * Mirror of getNameInParent using PalManager.findNewName; the same type keys and test order
   * apply, and unmatched types give null.
   */
  public String getNameInChild(Object palObject) {
    if (palObject instanceof PalFile) {
      PalFile palFile = (PalFile) palObject;
      return PalManager.findNewName(FileType.getEditorFile(palFile).getFileType(), palFile.getFilename());
    } else if (palObject instanceof DataList) {
      DataList dataList = (DataList) palObject;
      return PalManager.findNewName("datalist", dataList.getName());
    } else if (palObject instanceof Data) {
      Data data = (Data) palObject;
      return PalManager.findNewName("data", data.getName());
    } else if (palObject instanceof Dataset) {
      Dataset dataset = (Dataset) palObject;
      return PalManager.findNewName("dataset", dataset.getName());
    } else if (palObject instanceof Dataview) {
      Dataview dataview = (Dataview) palObject;
      return PalManager.findNewName("dataview", dataview.getName());
    }

    return null;
  }

}
