package com.britenex.app.model;

import android.widget.EditText;

import java.util.HashMap;
import java.util.List;

/**
 * Pairs each label field with its label, keyed "0".."n-1" in field order.
 */
public class MapEdsToLabel {

    /**
     * Each value is a copy of the service's label item holding the text typed in its field, so the
     * service itself is left unchanged.
     */
    public static HashMap<String, MultipleLabelListItem> getMapEdLabel(List<EditText> eds, ESService service) {
        HashMap<String, MultipleLabelListItem> map = new HashMap<String, MultipleLabelListItem>();
        for (int i = 0; i < eds.size(); i++) {
            MultipleLabelListItem label = service.getMultipleLabelListItems().get(i);
            MultipleLabelListItem item = new MultipleLabelListItem();
            item.setLabelNameItemService(label.getLabelNameItemService());
            item.setLabelMaxSize(label.getLabelMaxSize());
            item.setLabelMinSize(label.getLabelMinSize());
            item.setIsMobile(label.isMobile());
            item.setLabelEdittextValue(eds.get(i).getText().toString());
            map.put(String.valueOf(i), item);
        }
        return map;
    }
}
