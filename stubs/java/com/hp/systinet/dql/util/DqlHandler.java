/* Stand-in for the HP SOA registry platform (stubs/): walks a DQL statement; subclasses override the hooks they need. */
package com.hp.systinet.dql.util;

import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.SelectItem;
import com.hp.systinet.dql.model.SelectPart;
import com.hp.systinet.dql.model.SelectStatement;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.SubselectCouple;
import com.hp.systinet.dql.model.WrappedSelectPart;

import java.util.ArrayList;

/**
 * Visits every subselect of a statement (union members and parenthesized parts, not subselects inside conditions),
 * calling handleFromItem for each from item and then handleSelectItem for each select item.
 *
 * @param <P> the parameter passed along
 */
public class DqlHandler<P> {

    protected void handleSelect(SelectStatement statement, P parameter) {
        handleSelectPart(statement.getSelectPart(), parameter);
    }

    protected void handleSelectPart(SelectPart selectPart, P parameter) {
        if (selectPart instanceof SubselectCouple) {
            handleSelectPart(((SubselectCouple) selectPart).getSelectPart1(), parameter);
            handleSelectPart(((SubselectCouple) selectPart).getSelectPart2(), parameter);
        } else if (selectPart instanceof WrappedSelectPart) {
            handleSelectPart(((WrappedSelectPart) selectPart).getSelectPart(), parameter);
        } else if (selectPart instanceof Subselect) {
            Subselect subselect = (Subselect) selectPart;
            for (FromItem fromItem : new ArrayList<FromItem>(subselect.getFromItems())) {
                handleFromItem(fromItem, parameter);
            }
            for (SelectItem selectItem : new ArrayList<SelectItem>(subselect.getSelectItems())) {
                handleSelectItem(selectItem, parameter);
            }
        }
    }

    protected void handleFromItem(FromItem fromItem, P parameter) {
    }

    protected void handleSelectItem(SelectItem selectItem, P parameter) {
    }
}
