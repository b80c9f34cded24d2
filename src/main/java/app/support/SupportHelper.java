package app.support;

import core.base.support.SupportBase;

/**
 * Adds nothing to its base class.
 */
public class SupportHelper extends SupportBase {}
