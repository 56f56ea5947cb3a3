package com.pellalia.fresz.manager;

import com.pellalia.fresz.dao.DjCollectionDao;

/**
 * Holds the current DJ data.
 */
public class DJManager extends DaoManager<DjCollectionDao> {
}
