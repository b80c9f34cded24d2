package core.base.support;

/**
 * Base class for support helpers.
 */
public class SupportBase {}
