package com.drabenix.util.nlog;

import com.drabenix.util.UnsyncStringBuffer;

/** A typesafe enumeration class that describes the level of the event
 * which occurred as well as the desired level of this log.
 * <p />Instances of this class enable {@code LogEvent}s to be categorized by
 * priorities.  There are five instances (plus one {@code NOT_SET}) of this
 * class defined, which are listed below in ascending priority
 * <p /><ol>
 * <li>{@link #DEBUG}</li>
 * <li>{@link #INFO}</li>
 * <li>{@link #WARN}</li>
 * <li>{@link #ERROR}</li>
 * <li>{@link #FATAL}</li>
 * <li>{@link #NOT_SET}*</li>
 * </ol>
 * <p />*{@link #NOT_SET} is a special case and is not actually defined as
 * a priority.
 * <p />The {@code hashCode()} for the class returns the value of the
 * {@link #getCode()}.
 *
 * @see LogEvent
 */
public final class LogEventLevel {
    /** The code value for the not set event level {@value}.
     * <p />This value is a unique identifier for the instances of this class
     * that represent {@code NOT_SET}.
     *
     * @see #getCode()
     */
    public static final int NOT_SET_CODE  = 0;
    
    /** The code value for the DEBUG event level {@value}.
     * <p />This value is a unique identifier for the instances of this class
     * that represent DEBUG.
     *
     * @see #getCode()
     */
    public static final int DEBUG_CODE  = 1;
    
    /** The code value for the information event level represented by the value
     * {@value} . <p />This value is a unique identifier for the instances of
     * this class that represent INFO.
     *
     * @see #getCode()
     */
    public static final int INFO_CODE  = 2;
    
    /** The code value for the warnings event level represented by the value
     * {@value}. <p />This value is a unique identifier for the instances of
     * this class that represent WARN.
     *
     * @see #getCode()
     */
    public static final int WARN_CODE = 3;
    
    /** The code value for the error event level represented by the value
     * {@value}. <p />This value is a unique identifier for the instances of
     * this class that represent ERROR.
     *
     * @see #getCode()
     */
    public static final int ERROR_CODE = 4;
    
    /** The code value for the fatal event level represented by the value
     * {@value}. <p />This value is a unique identifier for the instances of
     * this class that represent FATAL.
     *
     * @see #getCode()
     */
    public static final int FATAL_CODE = 5;
    
    /** The description for the not set event level ({@value}).
     *
     * @see #getDescription()
     * @see #NOT_SET_CODE
     * @see #NOT_SET
     */
    public static final String NOT_SET_DESC = "NOT_SET";
    
    /** The description for the debug event level ({@value}).
     *
     * @see #getDescription()
     * @see #DEBUG_CODE
     * @see #DEBUG
     */
    public static final String DEBUG_DESC = "DEBUG";
    
    /** The description for the information event level ({@value}).
     *
     * @see #getDescription()
     * @see #INFO_CODE
     * @see #INFO
     */
    public static final String  INFO_DESC  = "INFO";
    
    /** The description for the warnings event level ({@value}).
     *
     * @see #getDescription()
     * @see #WARN_CODE
     * @see #WARN
     */
    public static final String WARN_DESC = "WARN";
    
    /** The description for the error event level ({@value}).
     *
     * @see #getDescription()
     * @see #ERROR_CODE
     * @see #ERROR
     */
    public static final String ERROR_DESC = "ERROR";
    
    /** The description for the fatal event level ({@value}).
     *
     * @see #getDescription()
     * @see #FATAL_CODE
     * @see #FATAL
     */
    public static final String FATAL_DESC = "FATAL";
    
    //  Declared before the level instances so that it is already set when
    //  their constructors build the toString() value.
    private static final String m_className = LogEventLevel.class.getName();
    
    /** The level for the DEBUG event type (code 1).
     * <p />This event level instance should be used by log listener
     * implementations to identify log events of the DEBUG event level (e.g.,
     * {@code LogEventLevel.DEBUG.equals(event.getLevel()) }).
     *
     * @see #DEBUG_DESC
     * @see #DEBUG_CODE
     */
    public static final LogEventLevel DEBUG = new LogEventLevel ( DEBUG_CODE, DEBUG_DESC );
    
    /** The level for the information event type (code 2).
     * <p />This event level instance should be used by implementors to identify
     * log events of the information event level.
     *
     * @see #INFO_DESC
     * @see #INFO_CODE
     */
    public static final LogEventLevel INFO = new LogEventLevel ( INFO_CODE, INFO_DESC );
    
    /** The level for the warning event type (code 3).
     * <p />This event level instance should be used by implementors to identify
     * log events of the warnings event level.
     *
     * @see #WARN_DESC
     * @see #WARN_CODE
     */
    public static final LogEventLevel WARN = new LogEventLevel ( WARN_CODE, WARN_DESC );
    
    /** The level for the error event type (code 4).
     * <p />This event level instance should be used by implementations to
     * identify log events of the error severity.
     *
     * @see #ERROR_DESC
     * @see #ERROR_CODE
     */
    public static final LogEventLevel ERROR = new LogEventLevel( ERROR_CODE, ERROR_DESC );
    
    /** The level for the fatal event type (code 5, the highest priority
     * defined).
     * <p />This event level instance should be used by implementors to identify
     * log events of the fatal severity.
     *
     * @see #FATAL_DESC
     * @see #FATAL_CODE
     */
    public static final LogEventLevel FATAL = new LogEventLevel( FATAL_CODE, FATAL_DESC );
    
    /** A level that should only be used for special cases (code 0).
     *
     * @see #NOT_SET_DESC
     * @see #NOT_SET_CODE
     */
    public static final LogEventLevel NOT_SET = new LogEventLevel( NOT_SET_CODE,
                                                                  NOT_SET_DESC );
    
    /** The code value used by this
     * {@linkplain LogEventLevel instance} to describe itself. If this value is
     * not distinct then equality and hashcode behavior will be undefined.
     */
    private final int m_levelCode;
    
    /** The description used by this
     * {@linkplain LogEventLevel instance}.
     */
    private final String  m_levelDesc;

    /**
     * This is built once per level. For example, WARN gives "com.drabenix.util.nlog.LogEventLevel [
     * code: 3 desc: WARN ] ", with the trailing space included.
     */
    private final String m_toString;

    /** Creates a level. A level (i.e., its code and description) cannot be
     * changed once the instance is created.
     *
     * @param code the code value describing itself.
     *
     * @param desc the description value.
     */
    private LogEventLevel( final int code, final String desc ) {
        // Both fields are final, so a level never changes after the static initializer creates it.
        m_levelCode = code;
        m_levelDesc = desc;

        final UnsyncStringBuffer desc2 = new UnsyncStringBuffer();
        desc2.append(m_className);
        desc2.append(" [ code: ");
        desc2.append(m_levelCode);
        desc2.append(" desc: ");
        desc2.append(m_levelDesc);
        desc2.append(" ] ");

        m_toString = desc2.toString();
    }
    
    /** Returns the level code as an {@code int}.
     *
     * @return the log event's code.
     */
    public final int getCode(){
        return m_levelCode;
    }
    
    /** Returns the level description as a {@code String}.
     *
     * @return the log event's description.
     */
    public final String getDescription(){
        return m_levelDesc;
    }
    
    /** Gets an instance of {@code this} {@linkplain LogEventLevel
     * class} based on the given level description.
     *
     * @param levelDesc a {@code String} describing a log level (case
     * insensitive) the level may be one of the following (IAW the constants
     * defined in this class): <blockquote><code>
     * DEBUG_DESC,  INFO_DESC, WARN_DESC,
     * ERROR_DESC, FATAL_DESC
     * </code></blockquote>
     *
     * @return An instance that describes the level parameter.
     *
     * @exception IllegalArgumentException thrown if one of the following
     * conditions prevent the parameter from being converted:
     * <ul><li>The param had a null or empty value.</li>
     * <li>The param had non-null value but the value was not recognized</li>
     * </ul>
     *
     * @see #DEBUG_DESC
     * @see #INFO_DESC
     * @see #WARN_DESC
     * @see #ERROR_DESC
     * @see #FATAL_DESC
     */
    public static final LogEventLevel toLevel ( final String levelDesc ){

        // This check is needed because equalsIgnoreCase(null) just returns false, so null would
        // otherwise reach the generic unknown-description error.
        if ( ( levelDesc == null ) || ( levelDesc.length() == 0 )){
            throw new IllegalArgumentException(
            "The parameter 'levelDesc' must not be NULL or empty."
            );
        }
        
        LogEventLevel level = null;
        // Matching ignores case, so "warn", "Warn" and "WARN" all map to WARN. NOT_SET_DESC is not
        // matched, so "NOT_SET" throws.
        if ( DEBUG_DESC.equalsIgnoreCase ( levelDesc )){
            level = DEBUG;
        } else if ( INFO_DESC.equalsIgnoreCase ( levelDesc )){
            level = INFO;
        } else if ( WARN_DESC.equalsIgnoreCase ( levelDesc )){
            level = WARN;
        } else if ( ERROR_DESC.equalsIgnoreCase ( levelDesc )){
            level = ERROR;
        } else if ( FATAL_DESC.equalsIgnoreCase ( levelDesc )){
            level = FATAL;
        } else {
            throw new IllegalArgumentException (
            "Unknown level description - the parameter 'levelDesc' " +
            "[" + levelDesc + "] was not converted into a log level." );
        }
        // The result is always one of the five shared instances, so comparing it to the constants
        // with == holds.
        return level;
    }
    
    /** Gets an instance of {@code this} {@linkplain LogEventLevel
     * class} based on the given log level code.
     *
     * @param levelCode a code describing a log level the level may be one of
     * the following (IAW the constants  defined in this class):
     * <blockquote><code>
     * DEBUG_CODE,  INFO_CODE, WARN_CODE, ERROR_CODE, FATAL_CODE
     * </code></blockquote>
     *
     * @return An instance that describes the level parameter.
     *
     * @exception IllegalArgumentException thrown if the value was not
     * recognized.
     *
     * @see #DEBUG_CODE
     * @see #INFO_CODE
     * @see #WARN_CODE
     * @see #ERROR_CODE
     * @see #FATAL_CODE
     */
    public static final LogEventLevel toLevel ( final int levelCode ){
        // Anything outside 0..5 is rejected here with the same message the default branch uses.
        if (( levelCode < 0 ) ||
            ( levelCode > 5 )){
            
            throw new IllegalArgumentException (
            "Unknown code - the parameter 'levelCode' " +
            "[" + levelCode + "] " +
            "was not converted into a log level." );
        }
        
        LogEventLevel level = null;
        switch ( levelCode ){
            // The case labels work only because the *_CODE fields are compile-time constants.
            case DEBUG_CODE:
                level = DEBUG;
            break;
            case INFO_CODE:
                level = INFO;
            break;
            case WARN_CODE:
                level = WARN;
            break;
            case ERROR_CODE:
                level = ERROR;
            break;
            case FATAL_CODE:
                level = FATAL;
            break;
            // Code 0 (NOT_SET_CODE) passes the range check but lands here, so neither toLevel
            // method ever returns NOT_SET.
            default:
                throw new IllegalArgumentException (
                "Unknown code - the parameter 'levelCode' " +
                "[" + levelCode + "] " +
                "was not converted into a log level." );
        }
        return level;
    }
    
    /** Two levels are equal if they have the same code.
     *
     * @param object the object to compare with.
     *
     * @return true if {@code object} is a {@code LogEventLevel} with the same
     * code, false otherwise.
     */
    public final boolean equals( final Object object) {
        // Equality depends on the code only; descriptions are ignored.
        boolean returnValue = false;
        try {
            // A non-LogEventLevel throws ClassCastException, and null throws NullPointerException
            // on the field access. Both are caught below and yield false.
            final LogEventLevel ale = ( LogEventLevel ) object;
            if( m_levelCode == ale.m_levelCode ) {
                returnValue = true;
            }
        } catch( final Exception e ) {
        }
        return returnValue;
    }
    
    /** Returns the level code as the hash code.
     *
     * @return the level code as the hash code.
     */
    public final int hashCode() {
        // This agrees with equals(), since equal codes give equal hashes. The six constants all
        // have distinct codes, 0 to 5.
        return m_levelCode;
    }

    /**
     * This returns the text precomputed in the constructor, with no formatting per call.
     */
    public final String toString(){
       return m_toString;
    }
}
