/*
 * Gives one shared data-access object for Patient records with Integer ids, and adds operations
 * keyed by the patientId string. queryByPatientId builds a one-entry condition map for the
 * inherited queryForFirst. deletePatient reuses that lookup to find the row, then deletes it by
 * its numeric id.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.drug.Patient;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.Map;

public class PatientDao extends BaseDao<Patient, Integer> {

    private final String TAG = "PatientDao";
    private static Application mAppContext;

    private PatientDao(Context context) {
        super(context);
    }

    public static PatientDao getInstance(Application appContext) {
        PatientDao.mAppContext = appContext;
        return PatientDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        /**
         * The holder class is initialised on the first access to this field, so the instance
         * captures the context from the first getInstance call only.
         */
        private static PatientDao instance = new PatientDao(mAppContext);
    }


    @Override
    public Dao<Patient, Integer> getDao() {
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(Patient.class);
    }

    @Override
    public String setLogTag() {
        return TAG;
    }

    public Patient queryByPatientId(String patientId) {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("patientId", patientId);
        return queryForFirst(conditions, "id", false);
    }

    public void saveOrUpdatePatient(Patient patient) {
        saveOrUpdate(patient);
    }

    public void deletePatient(String patientId) {
        Patient net = queryByPatientId(patientId);
        // An unknown patientId leaves the table untouched instead of deleting anything.
        if (net != null) {
            deleteById(net.id);
        }
    }


}
