#!/usr/bin/env bash
# Builds the program (incrementally), makes the BLAST databases of the shipped home, and starts RAPTOR
# with RAPTOR_HOME at the shipped home/ folder.
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
export RAPTOR_HOME="$PWD/home"
[ -f home/data/pdbseq/pdbseq.pin ] || (cd home/data/pdbseq && ../../blast/bin/formatdb -i pdb_seqres.txt -o T -n pdbseq)
[ -f home/data/NR/nr.pin ] || (cd home/data/NR && ../../blast/bin/formatdb -i nr.fasta -o T -n nr)
exec java -cp "target/classes:$(cat target/classpath.txt)" com.ixtenor.raptor.gui.RAPTOR "$@"
