#!/usr/bin/env bash
# ./run.sh          starts the Eclipse IDE workbench with the plug-ins (and the submission service stand-in)
# ./run.sh test     runs the tests inside the same Eclipse; ends with "N passed, N failed"
# ./run.sh service  runs the submission service stand-in in the foreground
set -euo pipefail
cd "$(dirname "$0")"
here=$(pwd)
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-* | head -n 1)
export JAVA_HOME
java="$JAVA_HOME/bin/java"
mode=${1:-start}
port=8765
service_jar=stubs/submission-service/target/submission-service.jar

if [ "$mode" != service ] || [ ! -f "$service_jar" ]; then
	mvn -B -q install
fi
if [ "$mode" = service ]; then
	exec "$java" -jar "$service_jar"
fi

mkdir -p target
# The submission service stand-in, unless something already listens on its port.
if ! (echo > /dev/tcp/localhost/$port) 2>/dev/null; then
	"$java" -jar "$service_jar" > target/service.log 2>&1 &
	service=$!
	trap 'kill $service 2>/dev/null || true' EXIT
	for _ in $(seq 60); do (echo > /dev/tcp/localhost/$port) 2>/dev/null && break; sleep 0.5; done
fi

# A display: Xvfb when none is set.
if [ -z "${DISPLAY:-}" ]; then
	n=90; while [ -e /tmp/.X11-unix/X$n ]; do n=$((n + 1)); done
	Xvfb :$n -screen 0 1280x1024x24 > /dev/null 2>&1 &
	xvfb=$!
	trap 'kill ${service:-} $xvfb 2>/dev/null || true' EXIT
	export DISPLAY=:$n
	sleep 1
fi

# config.ini lists every bundle of host/target/plugins; the test bundle only for the tests.
eclipse=$here/target/eclipse-$mode
[ "$mode" = test ] && rm -rf "$eclipse"
mkdir -p "$eclipse/configuration"
jars=$(ls "$here"/host/target/plugins/*.jar | grep -v -E '/org\.eclipse\.(osgi|equinox\.launcher)-[0-9]')
[ "$mode" = test ] && jars="$jars $(ls "$here"/tests/target/com.galletro.tools.reportbug.tests-*.jar)"
bundles=
for jar in $jars; do
	case $(basename "$jar") in
		org.eclipse.equinox.common-* | org.apache.felix.scr-* | org.eclipse.equinox.event-* | org.apache.aries.spifly.dynamic.bundle-*) mark=@2:start ;;
		org.eclipse.core.runtime-*) mark=@start ;;
		*) mark= ;;
	esac
	bundles="$bundles,reference:file:$jar$mark"
done
cat > "$eclipse/configuration/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
# The JAX-WS provider embedded in com.galletro.tools.reportbug, found by name where a service
# lookup through the context class loader misses it.
javax.xml.ws.spi.Provider=org.apache.cxf.jaxws.spi.ProviderImpl
INI

args=(-configuration "$eclipse/configuration" -data "$eclipse/workspace" -consoleLog -clean)
limit=()
if [ "$mode" = test ]; then
	args+=(-application com.galletro.tools.reportbug.tests.application)
	limit=(timeout 1200)
fi
# The launcher, unlike the framework jar's own main, ends the JVM with the application's exit code.
"${limit[@]}" "$java" --enable-native-access=ALL-UNNAMED -Dosgi.framework="file:$(ls "$here"/host/target/plugins/org.eclipse.osgi-[0-9]*.jar)" \
	-jar "$here"/host/target/plugins/org.eclipse.equinox.launcher-[0-9]*.jar "${args[@]}"
