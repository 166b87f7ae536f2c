# usage: perl fixres.pl <resdir>...  : rewrite aapt2-only syntax in AAR res/ so that aapt (v1) accepts it, in place
use strict; use File::Find;
my (%m, @files);
find(sub { push @files, $File::Find::name if /\.xml$/ }, @ARGV);
for my $f (@files) { open my $h,'<',$f or die; local $/; my $t=<$h>; while ($t =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1}=$2 } }
for my $f (@files) {
  open my $h,'<',$f or die; local $/; my $t=<$h>; close $h; my $o=$t;
  $t =~ s/^\s*<macro name="[^"]+">[^<]*<\/macro>\s*\n//mg;                       # <macro> defs: inline below
  for (1..3) { $t =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f"/ge }
  $t =~ s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;              # <id name=x/> shorthand
  $t =~ s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;        # format on android: attrs
  $t =~ s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
  $t =~ s/"\@id\//"\@+id\//g if $f !~ m{/values[^/]*/};                 # forward @id refs (aapt1 needs @+id)
  $t =~ s/<dimen name="([^"]+)">([0-9.]+%p?)<\/dimen>/<item type="dimen" name="$1" format="fraction">$2<\/item>/g; # % dimens
  if ($t ne $o) { open $h,'>',$f or die; print $h $t; close $h }
}
