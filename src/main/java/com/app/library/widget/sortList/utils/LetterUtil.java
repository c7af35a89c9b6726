/*
 * Derives a contact's index letter for the sorted list. The letter is an uppercase A–Z taken from
 * the first character of the nickname, or of the user name when there is no nickname, and "#" for
 * anything else.
 */
package com.app.library.widget.sortList.utils;

import android.text.TextUtils;

import com.app.library.widget.sortList.model.Contact;

import java.util.ArrayList;

public class LetterUtil {
    final static class GetInitialLetter {
        GetInitialLetter() {
        }

        String getLetter(String input) {
            if (TextUtils.isEmpty(input)) {
                return "#";
            }
            // A leading digit always files under "#"; for example, "9lives" gives "#".
            if (Character.isDigit(input.toLowerCase().charAt(0))) {
                return "#";
            }
            String letter = "#";
            // 简单的汉字转拼音
            ArrayList<HanziToPinyinUtil.Token> tokens = HanziToPinyinUtil.getInstance().get(input.substring(0, 1));
            // Only the first character is converted. The first token's target is uppercased and
            // kept only if it falls in A–Z.
            if (tokens != null && tokens.size() > 0 && tokens.get(0).target.length() > 0) {
                String letters = tokens.get(0).target.substring(0, 1).toUpperCase();
                char first = letters.charAt(0);
                if (first < 'A' || first > 'Z') {
                    return "#";
                }
                return letters;
            }
            return letter;
        }
    }

    public static void setFirstLetter(Contact contact) {
        // The nickname wins when present; otherwise the user name is used, and "#" when both are
        // empty.
        if (!TextUtils.isEmpty(contact.getNickName())) {
            contact.setFirstLetter(new GetInitialLetter().getLetter(contact.getNickName()));
        }else {
            String letter="#";
            if(letter == "#" && !TextUtils.isEmpty(contact.getUserName())){
                letter=new GetInitialLetter().getLetter(contact.getUserName());
                contact.setFirstLetter(letter);
            }else{
                contact.setFirstLetter(letter);
            }
        }
    }
}
