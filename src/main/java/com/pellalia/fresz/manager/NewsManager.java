package com.pellalia.fresz.manager;

import com.pellalia.fresz.dao.NewsCollectionDao;

/**
 * Holds the current news data.
 */
public class NewsManager extends DaoManager<NewsCollectionDao> {
}
