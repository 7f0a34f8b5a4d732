package org.netbeans.lib.sql;

import java.io.Serializable;

/**
 * A row set's SQL command, kept with the row set when it is written out.
 */
public class CommandInfo implements Serializable
{
    private String command;

    public CommandInfo()
    {
    }

    public CommandInfo(String command)
    {
        this.command = command;
    }

    public String getCommand()
    {
        return command;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof CommandInfo))
            return false;
        String other = ((CommandInfo)obj).command;
        return command == null ? other == null : command.equals(other);
    }

    public int hashCode()
    {
        return command == null ? 0 : command.hashCode();
    }
}
