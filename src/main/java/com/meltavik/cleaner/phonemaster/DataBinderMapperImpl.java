package com.meltavik.cleaner.phonemaster;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layouts to generated bindings. Both lookup tables are empty, so every binding request here
 * returns null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This table is empty, so get() returns the default 0 for any id and the tag checks below never
   * throw.
   */
  public static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Registers the base-adapters mapper as the only dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String name = null;
      // Only id 0 has a name ("_all"); any other id gives null.
      name = IdToNameMap.idToName.get(localId);
    return name;
  }


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int localId) {
    int tagKey = layoutIdLookup.get(localId);
    if (tagKey > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] _bindingTrigger, int localId) {
      if (_bindingTrigger == null || _bindingTrigger.length == 0) {
        return null;
      }
      int tagKey = layoutIdLookup.get(localId);
      if (tagKey <= 0) return null;
      if (_bindingTrigger[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and any tag missing from nameToId both give 0. Since nameToId is empty, every tag
    // gives 0.
    if (tag == null) {
      return 0;
    }
    Integer code = NameToIdMap.nameToId.get(tag);
    return code == null ? 0 : code;
  }

  public static class NameToIdMap {
    public static final HashMap<String, Integer> nameToId;
    static {
      final HashMap<String, Integer> tmpMap = new HashMap<>(0);

      nameToId = tmpMap;
    }}
  public static class IdToNameMap {
    public static final SparseArray<String> idToName;
    static {
      final SparseArray<String> tmpSparseArray = new SparseArray<String>(1);
      tmpSparseArray.put(0, "_all");
      idToName = tmpSparseArray;
    }}}
