/*
 * Wraps one BitmapStartLambda reference, set once at construction and exposed as a final field.
 */
package app.player;

import app.render.BitmapStartLambda;

/**
 * Object containing a data source.
 */
public final class DataSourceHolder {
  public final BitmapStartLambda dataSource;

  public DataSourceHolder(BitmapStartLambda dataSource) {
    this.dataSource = dataSource;
  }

}
