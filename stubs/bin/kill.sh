#!/bin/sh
# Stand-in for RAPTOR's bin/kill.sh, which the GUI runs on Cancel as
#   /bin/sh $RAPTOR_HOME/bin/kill.sh RAPTOR_server GenPSP blastpgp ...
# Ends the caller's running processes whose name is exactly one of the arguments, or whose
# command is a script of that name: argv[0], or argv[1] after an interpreter (sh, bash, dash,
# python*, perl), has that base name. Nothing else is touched.
uid=$(id -u)
for name in "$@"; do
    [ -n "$name" ] || continue
    re=$(printf '%s' "$name" | sed 's/[][\.*^$+?(){}|]/\\&/g')
    pkill -U "$uid" -x -- "$re"
    pkill -U "$uid" -f -- "^([^ ]*/)?$re( |\$)"
    pkill -U "$uid" -f -- "^([^ ]*/)?(sh|bash|dash|python[0-9.]*|perl) ([^ ]*/)?$re( |\$)"
done
exit 0
