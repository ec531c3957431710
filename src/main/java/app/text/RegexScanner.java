/*
 * Steps a supplied Matcher through its matches and keeps the end of the latest match in position.
 * Construction runs reset, so matched tells whether any match exists from the start.
 */
package app.text;

import java.util.regex.Matcher;

public class RegexScanner
{
    public Matcher matcher;
    public int position;
    public boolean matched;

    public RegexScanner(String regexpString, Matcher matcher)
    {
        this.position = 0;
        this.matched = false;
        this.matcher = matcher;
        this.reset();
    }

    public boolean findNext()
    {
        boolean ret = false;
        if(this.matcher != null)
        {
            ret = this.matcher.find();
            // On failure, position keeps the end of the previous match.
            if(ret == true)
            {
                this.matcher.start();
                this.position = this.matcher.end();
            }
        }
        return ret;
    }

    public void reset()
    {
        if(this.matcher != null)
        {
            this.matcher.reset();
        }
        this.position = 0;
        this.matched = this.findNext();
    }

}
