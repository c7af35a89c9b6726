/*
 * Maps the displayed text of a prescription option back to the id of the radio button that shows
 * it, with one lookup table per option group. init builds all eight tables from the given
 * Context's string resources and returns the same manager, so it must run before findId. findId
 * picks the table for the requested TypeClass and delegates to that table's
 * IQuery.findIdByContent. Each table is a LinkedHashMap from resource text to R.id value, filled
 * once in its constructor; the Context is read there and not kept by any of the classes.
 */
package com.selnovio.doctor.activity.editrecipe.manager;

import android.content.Context;

import com.selnovio.doctor.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用法管理
 */

public class QueryIdManager {
    /**
     * All eight tables stay null until init runs, so calling findId first throws a
     * NullPointerException when the matching table is dereferenced.
     */
    private UseMethod mUseMethod; // 用法
    private InstructionsOral mInstructionsOral; // 说明_口服
    private InstructionsInstill mInstructionsInstill; // 说明_滴注
    private InstructionsInto mInstructionsInto; // 说明_人体腔道给药
    private Frequency mFrequency; // 频率
    private DosageOral mDosageOral; // 剂量_口服
    private DosageInstill mDosageInstill; // 剂量_滴注
    private DosageInto mDosageInto; // 剂量_人体腔道给药

    /**
     * Creates new tables on every call and replaces any built before, so a later call rebuilds
     * them from whatever strings the given Context resolves at that time. Returns this so creation
     * and setup can be chained.
     */
    public QueryIdManager init(Context context) {
        mUseMethod = new UseMethod(context);
        mInstructionsOral = new InstructionsOral(context);
        mInstructionsInstill = new InstructionsInstill(context);
        mInstructionsInto = new InstructionsInto(context);
        mFrequency = new Frequency(context);
        mDosageOral = new DosageOral(context);
        mDosageInstill = new DosageInstill(context);
        mDosageInto = new DosageInto(context);
        return this;
    }

    /**
     * Content must match an option's text exactly as stored; unmatched text fails inside the table
     * lookup instead of producing -1. A null what throws when the switch reads it. Example:
     * (USE_METHOD, text of R.string.radio_use_method_3) yields R.id.radio_use_method_3.
     */
    public int findId(TypeClass what, String content){
        switch (what){
            case USE_METHOD: return mUseMethod.findIdByContent(content);
            case INSTRUCTIONS_ORAL: return mInstructionsOral.findIdByContent(content);
            case INSTRUCTIONS_INSTILL: return mInstructionsInstill.findIdByContent(content);
            case INSTRUCTIONS_INTO: return mInstructionsInto.findIdByContent(content);
            case FREQUENCY: return mFrequency.findIdByContent(content);
            case DOSAGE_ORAL: return mDosageOral.findIdByContent(content);
            case DOSAGE_INSTILL: return mDosageInstill.findIdByContent(content);
            case DOSAGE_INTO: return mDosageInto.findIdByContent(content);
        }
        // Reached only for a TypeClass constant that has no case above, since every case returns.
        return -1;
    }

    /**
     * Selects which table findId consults; each constant has exactly one case in findId.
     */
    public enum TypeClass {
        USE_METHOD, // 用法
        INSTRUCTIONS_ORAL, // 说明_口服
        INSTRUCTIONS_INSTILL, // 说明_滴注
        INSTRUCTIONS_INTO, // 说明_人体腔道给药
        FREQUENCY, // 频率
        DOSAGE_ORAL, // 剂量_口服
        DOSAGE_INSTILL, // 剂量_滴注
        DOSAGE_INTO // 剂量_人体腔道给药
    }

    /**
     * Shared lookup contract for the tables: option text in, radio button id out.
     */
    public interface IQuery {
        int findIdByContent(String content);
    }

    /**
     * Eleven use-method texts, each keyed to the radio button with the same number suffix. If two
     * resource strings are equal, the later put replaces the earlier id, so only the
     * higher-numbered button can be found for that text.
     */
    public static class UseMethod implements IQuery{
        Map<String, Integer> mData = new LinkedHashMap<>();
        UseMethod(Context context){
            mData.put(context.getResources().getString(R.string.radio_use_method_1), R.id.radio_use_method_1);
            mData.put(context.getResources().getString(R.string.radio_use_method_2), R.id.radio_use_method_2);
            mData.put(context.getResources().getString(R.string.radio_use_method_3), R.id.radio_use_method_3);
            mData.put(context.getResources().getString(R.string.radio_use_method_4), R.id.radio_use_method_4);
            mData.put(context.getResources().getString(R.string.radio_use_method_5), R.id.radio_use_method_5);
            mData.put(context.getResources().getString(R.string.radio_use_method_6), R.id.radio_use_method_6);
            mData.put(context.getResources().getString(R.string.radio_use_method_7), R.id.radio_use_method_7);
            mData.put(context.getResources().getString(R.string.radio_use_method_8), R.id.radio_use_method_8);
            mData.put(context.getResources().getString(R.string.radio_use_method_9), R.id.radio_use_method_9);
            mData.put(context.getResources().getString(R.string.radio_use_method_10), R.id.radio_use_method_10);
            mData.put(context.getResources().getString(R.string.radio_use_method_11), R.id.radio_use_method_11);
        }

        @Override
        public int findIdByContent(String content) {
            // get returns null for any text not put in the constructor, and unboxing that null to
            // int throws a NullPointerException, so callers must pass one of the stored texts.
            return mData.get(content);
        }

    }

    /**
     * Six oral instruction texts, each mapped to the radio button with the same number suffix.
     */
    public static class InstructionsOral implements IQuery{
        Map<String, Integer> mData = new LinkedHashMap<>();
        InstructionsOral(Context context){
            mData.put(context.getResources().getString(R.string.radio_instructions_oral_1), R.id.radio_instructions_oral_1);
            mData.put(context.getResources().getString(R.string.radio_instructions_oral_2), R.id.radio_instructions_oral_2);
            mData.put(context.getResources().getString(R.string.radio_instructions_oral_3), R.id.radio_instructions_oral_3);
            mData.put(context.getResources().getString(R.string.radio_instructions_oral_4), R.id.radio_instructions_oral_4);
            mData.put(context.getResources().getString(R.string.radio_instructions_oral_5), R.id.radio_instructions_oral_5);
            mData.put(context.getResources().getString(R.string.radio_instructions_oral_6), R.id.radio_instructions_oral_6);
        }

        @Override
        public int findIdByContent(String content) {
            // Same lookup rule as UseMethod: unknown text throws on unboxing.
            return mData.get(content);
        }

    }

    /**
     * Seven instillation instruction texts, built the same way as the other tables.
     */
    public static class InstructionsInstill implements IQuery{
        Map<String, Integer> mData = new LinkedHashMap<>();
        InstructionsInstill(Context context){
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_1), R.id.radio_instructions_instill_1);
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_2), R.id.radio_instructions_instill_2);
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_3), R.id.radio_instructions_instill_3);
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_4), R.id.radio_instructions_instill_4);
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_5), R.id.radio_instructions_instill_5);
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_6), R.id.radio_instructions_instill_6);
            mData.put(context.getResources().getString(R.string.radio_instructions_instill_7), R.id.radio_instructions_instill_7);
        }

        @Override
        public int findIdByContent(String content) {
            return mData.get(content);
        }

    }

    /**
     * Five instruction texts for the INSTRUCTIONS_INTO group.
     */
    public static class InstructionsInto implements IQuery{
        Map<String, Integer> mData = new LinkedHashMap<>();
        InstructionsInto(Context context){
            mData.put(context.getResources().getString(R.string.radio_instructions_into_1), R.id.radio_instructions_into_1);
            mData.put(context.getResources().getString(R.string.radio_instructions_into_2), R.id.radio_instructions_into_2);
            mData.put(context.getResources().getString(R.string.radio_instructions_into_3), R.id.radio_instructions_into_3);
            mData.put(context.getResources().getString(R.string.radio_instructions_into_4), R.id.radio_instructions_into_4);
            mData.put(context.getResources().getString(R.string.radio_instructions_into_5), R.id.radio_instructions_into_5);
        }

        @Override
        public int findIdByContent(String content) {
            return mData.get(content);
        }

    }

    /**
     * Four frequency texts plus three literal unit words, so both forms resolve. The literals
     * reuse the ids of the first three buttons: looking up the first literal returns
     * R.id.radio_frequency_1, the same result as the text of R.string.radio_frequency_1. The
     * fourth button has no literal alias.
     */
    public static class Frequency implements IQuery{
        Map<String, Integer> mData = new LinkedHashMap<>();
        Frequency(Context context){
            mData.put(context.getResources().getString(R.string.radio_frequency_1), R.id.radio_frequency_1);
            mData.put(context.getResources().getString(R.string.radio_frequency_2), R.id.radio_frequency_2);
            mData.put(context.getResources().getString(R.string.radio_frequency_3), R.id.radio_frequency_3);
            mData.put(context.getResources().getString(R.string.radio_frequency_4), R.id.radio_frequency_4);
            // Put after the resource texts, so if a literal equals one of them, this id overwrites
            // that entry while the entry keeps its earlier position in the map.
            mData.put("日", R.id.radio_frequency_1);
            mData.put("小时", R.id.radio_frequency_2);
            mData.put("星期", R.id.radio_frequency_3);
        }

        @Override
        public int findIdByContent(String content) {
            // Either the resource text or a literal key works; anything else throws on unboxing.
            return mData.get(content);
        }

    }

    /**
     * Six oral dosage texts keyed to the numbered buttons.
     */
    public static class DosageOral implements IQuery{
        Map<String, Integer> mData = new LinkedHashMap<>();
        DosageOral(Context context){
            mData.put(context.getResources().getString(R.string.radio_dosage_oral_1), R.id.radio_dosage_oral_1);
            mData.put(context.getResources().getString(R.string.radio_dosage_oral_2), R.id.radio_dosage_oral_2);
            mData.put(context.getResources().getString(R.string.radio_dosage_oral_3), R.id.radio_dosage_oral_3);
            mData.put(context.getResources().getString(R.string.radio_dosage_oral_4), R.id.radio_dosage_oral_4);
            mData.put(context.getResources().getString(R.string.radio_dosage_oral_5), R.id.radio_dosage_oral_5);
            mData.put(context.getResources().getString(R.string.radio_dosage_oral_6), R.id.radio_dosage_oral_6);
        }

        @Override
        public int findIdByContent(String content) {

            return mData.get(content);
        }


    }

    /**
     * Only two entries, so any other instillation dosage text is not found.
     */
    public static class DosageInstill implements IQuery {
        Map<String, Integer> mData = new LinkedHashMap<>();
        DosageInstill(Context context){
            mData.put(context.getResources().getString(R.string.radio_dosage_instill_1), R.id.radio_dosage_instill_1);
            mData.put(context.getResources().getString(R.string.radio_dosage_instill_2), R.id.radio_dosage_instill_2);
        }

        @Override
        public int findIdByContent(String content) {
            return mData.get(content);
        }

    }

    /**
     * Two entries for the DOSAGE_INTO group; other texts are not found.
     */
    public static class DosageInto implements IQuery {
        Map<String, Integer> mData = new LinkedHashMap<>();
        DosageInto(Context context){
            mData.put(context.getResources().getString(R.string.radio_dosage_into_1), R.id.radio_dosage_into_1);
            mData.put(context.getResources().getString(R.string.radio_dosage_into_2), R.id.radio_dosage_into_2);
        }

        @Override
        public int findIdByContent(String content) {
            return mData.get(content);
        }

    }
}
