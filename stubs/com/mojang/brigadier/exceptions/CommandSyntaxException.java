// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
