/*
 * Ad item view contract: bind a model per tab, set items, report position, toggle visibility.
 */
package app.adv.view;

import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

import adinfo.AdShowInfo;

public interface AdvItemView {
    void bindAdv(int currentTab, AdvItemModel info);

    void setItems(List<AdShowInfo> infos);
    int getAdvPosition();
    void setVisible(boolean visible);
}
