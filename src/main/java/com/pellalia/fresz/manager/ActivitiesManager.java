package com.pellalia.fresz.manager;

import com.pellalia.fresz.dao.ActivitiesCollectionDao;

/**
 * Holds the current activities data.
 */
public class ActivitiesManager extends DaoManager<ActivitiesCollectionDao> {
}
