// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.business.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the contacts of the given item types; type 1 is friends (NimUIKit.getContactProvider()).
 */
public class ContactDataProvider implements IContactDataProvider {
    private static final int FRIEND = 1;

    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (int itemType : itemTypes) {
            // Item types other than friends, such as teams, give no entries here, unlike the
            // UIKit's provider.
            if (itemType != FRIEND) {
                continue;
            }
            for (final String account : NimUIKit.getContactProvider().getFriendAccounts()) {
                if (query != null && !TextUtils.isEmpty(query.text) && !account.contains(query.text)) {
                    continue;
                }
                items.add(new ContactItem(new IContact() {
                    @Override
                    public String getContactId() {
                        return account;
                    }

                    // 没有昵称资料，显示帐号
                    @Override
                    public String getDisplayName() {
                        return account;
                    }
                }));
            }
        }
        return items;
    }
}
