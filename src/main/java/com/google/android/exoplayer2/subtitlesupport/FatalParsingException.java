/*
 * Checked exception for subtitle parsing errors; getLocalizedMessage returns the same description
 * text that was passed to the constructor.
 */
package com.google.android.exoplayer2.subtitlesupport;

public class FatalParsingException extends Exception{
    private String parsingErrror;

    public FatalParsingException(String errorDescription){
        super(errorDescription);
        parsingErrror = errorDescription;
    }

    @Override
    public String getLocalizedMessage() {
        return parsingErrror;
    }
}
